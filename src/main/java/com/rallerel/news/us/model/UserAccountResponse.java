package com.rallerel.news.us.model;

public class UserAccountResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String image;
        private String name;
        private String email;
        private String country;
        private String city;
        private String education;
        private String birthday;
        private String bio;
        private String phone;
        private String work;
        private String hobbies;
        private String releationshipStatus;
        private String gender;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getCountry() {
            return country;
        }

        public String getCity() {
            return city;
        }

        public String getEducation() {
            return education;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getBio() {
            return bio;
        }

        public String getPhone() {
            return phone;
        }

        public String getWork() {
            return work;
        }

        public String getHobbies() {
            return hobbies;
        }

        public String getReleationshipStatus() {
            return releationshipStatus;
        }

        public String getGender() {
            return gender;
        }
    }
}
