package milalia.aur.android.Class;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import milalia.aur.android.Activity.SplashActivity;
import retrofit2.Retrofit;

/**
 * Retrofit on the base URL that SplashActivity read from the native library. Callbacks run on the
 * main thread, since they update views.
 */
public class ApiClient {

    public static Retrofit getClient() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(SplashActivity.baseUrl)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }
}
