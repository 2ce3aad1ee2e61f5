package com.rallerel.news.us;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rallerel.news.us.activity.MainActivity;
import com.rallerel.news.us.model.LoginResponse;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;
import com.rallerel.news.us.room.DatabaseClient;
import com.rallerel.news.us.room.UserDao;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

/**
 * Each test gets a fresh stub news server on a free port, with the shipped seed, and an empty
 * Room cache.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected NewsServer server;
    protected Application app;
    protected UserDao dao;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0, null);
        System.setProperty("news.server", "http://localhost:" + server.getPort() + "/");
        app = RuntimeEnvironment.getApplication();
        dao = DatabaseClient.getInstance(app).getAppDatabase().Dao();
        DatabaseClient.getInstance(app).getAppDatabase().clearAllTables();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in as the seed's first user and keeps the session as LoginActivity does. */
    protected void login() throws Exception {
        login("user@example.com", "secret");
    }

    protected void login(String email, String password) throws Exception {
        LoginResponse.Result user = RetrofitClient.getApi(RetrofitServices.class)
                .login(email, password).execute().body().getResult();
        SharedPrefUtils utils = new SharedPrefUtils();
        utils.setRegToken(app, user.getToken());
        utils.setID(app, user.getId());
        utils.setName(app, user.getName());
    }

    /** Loads the server's categories into Room, as the launcher does, and opens the main screen. */
    protected MainActivity openMain() throws Exception {
        dao.insertCategories(RetrofitClient.getApi(RetrofitServices.class).categories().execute().body());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
