#include <jni.h>

/* The API endpoints that SplashActivity reads at start. BASE_URL is a build setting (pom.xml). */
#ifndef BASE_URL
#define BASE_URL "http://127.0.0.1:8765/"
#endif

#define ENDPOINT(name, value) \
    JNIEXPORT jstring JNICALL Java_milalia_aur_android_Activity_SplashActivity_##name(JNIEnv *env, jobject thiz) { \
        return (*env)->NewStringUTF(env, value); \
    }

ENDPOINT(BaseUrlFromJNI, BASE_URL)
ENDPOINT(PointAPIFromJNI, BASE_URL "point")
ENDPOINT(FullScreenVideoAPIFromJNI, BASE_URL "full_screen_videos")
ENDPOINT(CategoryVideoAPIFromJNI, BASE_URL "category_videos")
ENDPOINT(LanguageVideoAPIFromJNI, BASE_URL "language_videos")
ENDPOINT(LoginAPIFromJNI, BASE_URL "login")
ENDPOINT(VerifyOtpApiFromJNI, BASE_URL "verify_otp")
