/*
 * Shows and edits the signed-in user's profile. onCreate binds the form, then fetches the account
 * asynchronously using the stored registration token, fills the fields and caches the name and
 * image in shared preferences. The save icon posts every field plus a gender code back to the
 * server, and the screen closes when the reply's status is 1. Tapping the avatar opens an image
 * chooser; onActivityResult compresses the chosen picture to JPEG, uploads it as a multipart form
 * together with the token, and shows the returned image. While the upload runs, the progress
 * dialog held in a field is shown and later dismissed by the callbacks.
 */
package com.rallerel.news.us.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.model.Message2Response;
import com.rallerel.news.us.model.UserAccountResponse;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends BaseActivity {

    private static final String TAG = "ProfileActivity";
    /**
     * Request code that ties the chooser launched in pickImage to its result in onActivityResult;
     * results carrying any other code are ignored there.
     */
    private static final int PICK_IMAGE = 1235;
    private EditText tv_email;
    private EditText tv_name;
    private EditText tv_country;
    private EditText tv_city;
    private EditText tv_education;
    private EditText tv_work;
    private EditText tv_hobbies;
    private EditText tv_releationship_status;
    private EditText tv_birthday;
    private EditText tv_phone;
    private EditText edt_bio;
    private CircleImageView civ_profile;
    RadioButton rb_man, rb_women;

    private ProgressDialog dialog;
    SharedPrefUtils utils;

    /**
     * The framework calls this whenever it needs the theme; when the stored preference says dark,
     * the dark style is layered over the base theme with force set to true, so its attributes
     * replace the base ones.
     */
    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils();
        if (sharedPrefUtils.getStyleDark(getApplicationContext())) {
            theme.applyStyle(R.style.AppThemeDark, true);
        }
        return theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        civ_profile = findViewById(R.id.civ_profile);
        tv_name = findViewById(R.id.tv_name);
        tv_email = findViewById(R.id.tv_email);
        tv_country = findViewById(R.id.tv_country);
        ImageView iv_save = findViewById(R.id.iv_save);
        rb_man = findViewById(R.id.rb_man);
        rb_women = findViewById(R.id.rb_women);
        tv_phone = findViewById(R.id.tv_phone);
        edt_bio = findViewById(R.id.edt_bio);
        tv_birthday = findViewById(R.id.tv_birthday);
        tv_city = findViewById(R.id.tv_city);
        tv_education = findViewById(R.id.tv_education);
        tv_work = findViewById(R.id.tv_work);
        tv_hobbies = findViewById(R.id.tv_hobbies);
        tv_releationship_status = findViewById(R.id.tv_releationship_status);

        civ_profile.setOnClickListener(v -> pickImage());

        utils = new SharedPrefUtils();
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });

        RetrofitServices api = RetrofitClient.getApi(RetrofitServices.class);
        // The token cached in shared preferences identifies the user to the server; enqueue runs
        // the request off the main thread and Retrofit delivers the callback on the main thread on
        // Android, so views can be touched there directly.
        Call<UserAccountResponse> call = api.userAccount(utils.getRegToken(getApplicationContext()));

        call.enqueue(new Callback<UserAccountResponse>() {
            @Override
            public void onResponse(Call<UserAccountResponse> call, Response<UserAccountResponse> response) {
                if (response.isSuccessful()) {
                    // Any exception from loading or caching the image is swallowed, so the text
                    // fields below are still attempted.
                    try {
                        Glide.with(ProfileActivity.this.civ_profile).load(response.body().getResult().getImage()).placeholder(R.drawable.man).into(ProfileActivity.this.civ_profile);
                        utils.setImage(getApplicationContext(), response.body().getResult().getImage());
                    } catch (Exception e) {
                    }

                    tv_name.setText(response.body().getResult().getName());
                    utils.setName(getApplicationContext(), response.body().getResult().getName());
                    tv_email.setText(response.body().getResult().getEmail());
                    tv_country.setText(response.body().getResult().getCountry());
                    tv_city.setText(response.body().getResult().getCity());
                    tv_education.setText(response.body().getResult().getEducation());
                    tv_birthday.setText(response.body().getResult().getBirthday());
                    edt_bio.setText(response.body().getResult().getBio());
                    tv_phone.setText(response.body().getResult().getPhone());
                    tv_work.setText(response.body().getResult().getWork());
                    tv_hobbies.setText(response.body().getResult().getHobbies());
                    tv_releationship_status.setText(response.body().getResult().getReleationshipStatus());
                    // Gender codes are "1" for the man button and "2" for the women button; any
                    // other value, including null, leaves both buttons as the layout set them.
                    if ("1".equals(response.body().getResult().getGender())) {
                        rb_man.setChecked(true);
                    } else if ("2".equals(response.body().getResult().getGender())) {
                        rb_women.setChecked(true);

                    }
                }

            }

            @Override
            public void onFailure(Call<UserAccountResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });


        iv_save.setOnClickListener(v -> save());


    }

    /**
     * Asks for any image type through a chooser; the picked content URI comes back to
     * onActivityResult under PICK_IMAGE.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);

    }

    private void save() {
        RetrofitServices api = RetrofitClient.getApi(RetrofitServices.class);
        // The arguments are positional and must stay in the order updateProfile declares. Gender
        // is sent as "1" only when the man button is checked, so a form with neither button
        // checked is sent as "2".
        Call<Message2Response> call = api.updateProfile(utils.getRegToken(getApplicationContext()), tv_name.getText().toString(), tv_email.getText().toString(), tv_phone.getText().toString()
                , rb_man.isChecked() ? "1" : "2", tv_birthday.getText().toString(), edt_bio.getText().toString(), tv_country.getText().toString(), tv_city.getText().toString()
                , tv_education.getText().toString(), tv_work.getText().toString(), tv_hobbies.getText().toString(), tv_releationship_status.getText().toString());
        call.enqueue(new Callback<Message2Response>() {
            @Override
            public void onResponse(Call<Message2Response> call, Response<Message2Response> response) {
                if (response.isSuccessful()) {
                    // Only status 1 shows the server message and closes the screen; any other
                    // status or an unsuccessful HTTP reply leaves the screen open with the edits
                    // in place.
                    if (response.body().getStatus() == 1) {
                        Toast.makeText(ProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<Message2Response> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload goes ahead only for this request code, RESULT_OK and non-null data, so
        // cancelling the chooser does nothing.
        if (requestCode == PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The dialog cannot be cancelled and stays up until the upload callback or the
                    // IOException branch dismisses it, which blocks repeated picks while an upload
                    // is pending.
                    dialog = new ProgressDialog(this);
                    dialog.setMessage(getResources().getString(R.string.com_facebook_loading));
                    dialog.setCancelable(false);
                    dialog.show();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                getContentResolver(), data.getData());
                        // Decoding reads the whole picture into memory; the bytes sent are the
                        // JPEG re-encoding, not the original file.
                        byte[] imageBytes = getFileDataFromBitmap(bitmap);
                        RequestBody imageBody = RequestBody.create(MediaType.parse("image/jpeg"), imageBytes);
                        RetrofitServices api = RetrofitClient.getApi(RetrofitServices.class);
                        // The token goes as a plain form part and the image as a file part named
                        // "image" with the file name "image.jpg".
                        Call<Message2Response> call = api.changePhoto(
                                convertToRequestBody(utils.getRegToken(getApplicationContext())),
                                convertToRequestBodyPart("image", imageBody)
                        );
                        call.enqueue(new Callback<Message2Response>() {
                            @Override
                            public void onResponse(Call<Message2Response> call, Response<Message2Response> response) {

                                if (response.isSuccessful() && response.body() != null) {
                                    // On success the avatar is reloaded from the reply's data
                                    // value rather than the local bitmap, so it shows what the
                                    // server stored.
                                    Glide.with(ProfileActivity.this).load(response.body().getData()).placeholder(R.drawable.man).into(civ_profile);

                                } else {
                                    Log.d(TAG, "onResponse: " + response.code());

                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<Message2Response> call, Throwable t) {
                                Log.d(TAG, "onFailure: " + t.getMessage());
                                dialog.dismiss();
                                Toast.makeText(ProfileActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Wraps a plain string as a form-data body so it can travel beside the file part in the same
     * multipart request.
     */
    public RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), param);
    }

    /**
     * Returns null when there is no body. The file name is the key plus ".jpg", so the key "image"
     * gives "image.jpg".
     */
    public MultipartBody.Part convertToRequestBodyPart(String key, RequestBody mFile) {
        if (mFile == null)
            return null;
        String mFileName = key + ".jpg";
        return MultipartBody.Part.createFormData(key, mFileName, mFile);
    }


    /**
     * Quality 20 out of 100 shrinks the upload at the cost of visible detail; the compressed bytes
     * are collected in memory and returned whole.
     */
    public byte[] getFileDataFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

}
