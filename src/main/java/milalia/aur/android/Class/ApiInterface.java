/*
 * Declares the app's form posts for Retrofit. Each method sends its fields form-encoded to the URL
 * given as its first argument, which Retrofit resolves against the client's base URL. Each returns
 * the raw response body, for the caller to parse as JSON.
 */
package milalia.aur.android.Class;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The API's form posts. Each takes its endpoint (read from the native library) as its first
 * argument.
 */
public interface ApiInterface {

    /**
     * The three video list posts take the same two fields. ApiService fills category with a
     * different list name for each and always sends type as "string".
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postFullScreenVideoApi(@Url String url, @Field("category") String category, @Field("type") String type);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postCategoryVideoApi(@Url String url, @Field("category") String category, @Field("type") String type);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postLanguageVideoApi(@Url String url, @Field("category") String category, @Field("type") String type);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postLoginApi(@Url String url, @Field("number") String number, @Field("device_id") String deviceId, @Field("email") String email);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postVerifyOtpApi(@Url String url, @Field("number") String number, @Field("otp") String otp);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postPointApi(@Url String url, @Field("point") String point, @Field("number") String number, @Field("type") String type);
}
