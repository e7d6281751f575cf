/*
 * Stand-in for libplvmediacast, the vendor's native DLNA/UPnP cast engine (served by no registry), and for the TVs
 * it drives. It holds the JNI functions of net.torlevo.android.media.cast.model.natives.PLVMediaCastNative and hands
 * them to stand-in renderers that keep real transport state: the URI, PLAYING / PAUSED_PLAYBACK / STOPPED, a position
 * moving with time, the media's duration and the volume. Settings (Java system properties, read at each scan/cast):
 *   plv.mediacast.renderers      the renderers on the network, by name, comma-separated ("Living Room TV,Bedroom TV")
 *   plv.mediacast.mediaDuration  seconds of any media a renderer plays (default 60)
 * A scan lists them as UPnP device descriptions (the JSON PLVMediaCastDevice reads) and reports each with event 2.
 * Transport changes go out as AVTransport events (event 1) from the renderers' event thread: on cast, play, pause
 * and stop, when the media ends (the renderer holds the last frame for 1.5 s, then stops at the end) and when the
 * TV's remote presses stop (MediaCastTvRemote in stubs/java). Errors are negative codes (-701 transition not
 * available, -711 illegal seek target, -1 no cast or no such renderer, -2 no media URL).
 * Built by the Maven build with gcc into target/native/libplvmediacast.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_RENDERERS 16
#define MAX_EVENTS 32
#define END_HOLD_SECONDS 1.5

typedef struct {
    char name[128];
    char location[128];
    char udn[64];
    int volume;
    int listed; /* named by the setting at the last scan */
} renderer_t;

enum { STOPPED, PLAYING, PAUSED };
static const char *STATE_NAMES[] = { "STOPPED", "PLAYING", "PAUSED_PLAYBACK" };

static JavaVM *jvm;
static jobject listener;
static jmethodID on_native_event;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t wake = PTHREAD_COND_INITIALIZER;

static renderer_t renderers[MAX_RENDERERS];
static int renderer_count;

/* the cast: one at a time, on renderer `session` (-1: none) */
static int session = -1;
static char uri[2048];
static int state = STOPPED;
static double position; /* seconds, taken at `since` */
static double since;
static long duration;
static double ended_at = -1;
static char sid[64];
static int sid_seq;

static struct { int code; char extra[256]; } events[MAX_EVENTS];
static int event_head, event_count;

static double now(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec + t.tv_nsec / 1e9;
}

static void sleep_millis(long ms) {
    struct timespec t = { ms / 1000, (ms % 1000) * 1000000L };
    nanosleep(&t, NULL);
}

static double current_position(void) {
    double p = position + (state == PLAYING ? now() - since : 0);
    return p > duration ? duration : p;
}

/* under lock */
static void queue_event(int code, const char *extra) {
    if (event_count == MAX_EVENTS) return;
    int i = (event_head + event_count++) % MAX_EVENTS;
    events[i].code = code;
    snprintf(events[i].extra, sizeof events[i].extra, "%s", extra);
    pthread_cond_signal(&wake);
}

/* under lock: changes the transport state from the current position and sends the AVTransport event */
static void set_state(int new_state) {
    position = current_position();
    since = now();
    ended_at = -1;
    if (state == new_state) return;
    state = new_state;
    char json[256];
    snprintf(json, sizeof json, "{\"AVTransport\":{\"TransportState\":{\"sid\":\"%s\",\"transport_state\":\"%s\"}}}",
             sid, STATE_NAMES[state]);
    queue_event(1, json);
}

static void deliver(JNIEnv *env, int code, const char *extra) {
    jstring text = (*env)->NewStringUTF(env, extra);
    (*env)->CallVoidMethod(env, listener, on_native_event, code, text);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, text);
}

/* the renderers' side: ends media that reached its end and sends the queued events */
static void *event_loop(void *unused) {
    JNIEnv *env;
    (*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL);
    pthread_mutex_lock(&lock);
    for (;;) {
        if (session >= 0 && state == PLAYING && current_position() >= duration) {
            if (ended_at < 0) ended_at = now();
            else if (now() - ended_at >= END_HOLD_SECONDS) set_state(STOPPED);
        }
        while (event_count > 0) {
            int code = events[event_head].code;
            char extra[256];
            memcpy(extra, events[event_head].extra, sizeof extra);
            event_head = (event_head + 1) % MAX_EVENTS;
            event_count--;
            pthread_mutex_unlock(&lock);
            deliver(env, code, extra);
            pthread_mutex_lock(&lock);
        }
        struct timespec until;
        clock_gettime(CLOCK_REALTIME, &until);
        until.tv_nsec += 100000000L;
        if (until.tv_nsec >= 1000000000L) { until.tv_sec++; until.tv_nsec -= 1000000000L; }
        pthread_cond_timedwait(&wake, &lock, &until);
    }
    return NULL;
}

static int get_property(JNIEnv *env, const char *key, char *out, size_t size) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, key);
    jstring value = (jstring)(*env)->CallStaticObjectMethod(env, system, get, name);
    (*env)->DeleteLocalRef(env, name);
    (*env)->DeleteLocalRef(env, system);
    if (value == NULL) return 0;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(out, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    (*env)->DeleteLocalRef(env, value);
    return 1;
}

/* under lock: marks the renderers the setting names, adding new ones (a known TV keeps its volume) */
static void load_renderers(JNIEnv *env) {
    char setting[2048] = "";
    get_property(env, "plv.mediacast.renderers", setting, sizeof setting);
    for (int i = 0; i < renderer_count; i++) renderers[i].listed = 0;
    for (char *save, *name = strtok_r(setting, ",", &save); name; name = strtok_r(NULL, ",", &save)) {
        while (*name == ' ') name++;
        size_t len = strlen(name);
        while (len > 0 && name[len - 1] == ' ') name[--len] = 0;
        if (len == 0) continue;
        int i = 0;
        while (i < renderer_count && strcmp(renderers[i].name, name) != 0) i++;
        if (i == renderer_count) {
            if (renderer_count == MAX_RENDERERS) continue;
            renderer_t *r = &renderers[renderer_count++];
            snprintf(r->name, sizeof r->name, "%s", name);
            snprintf(r->location, sizeof r->location, "http://localhost:%d/dmr/description.xml", 49152 + i);
            snprintf(r->udn, sizeof r->udn, "uuid:5a7d3c10-0000-4000-8000-%012d", i + 1);
            r->volume = 30;
        }
        renderers[i].listed = 1;
    }
}

static void escape_json(const char *in, char *out, size_t size) {
    size_t n = 0;
    for (; *in && n + 2 < size; in++) {
        if ((unsigned char)*in < 0x20) continue;
        if (*in == '"' || *in == '\\') out[n++] = '\\';
        out[n++] = *in;
    }
    out[n] = 0;
}

static void describe(const renderer_t *r, char *out, size_t size) {
    char name[256];
    escape_json(r->name, name, sizeof name);
    snprintf(out, size,
        "{\"deviceType\":\"urn:schemas-upnp-org:device:MediaRenderer:1\",\"friendlyName\":\"%s\",\"location\":\"%s\","
        "\"manufacturer\":\"Torlevo stand-in\",\"manufacturerUrl\":\"http://localhost/\","
        "\"modelDescription\":\"Stand-in DLNA media renderer\",\"modelName\":\"Stand-in TV\",\"modelNumber\":\"1\","
        "\"services\":["
        "{\"actions\":[{\"name\":\"SetAVTransportURI\"},{\"name\":\"Play\"},{\"name\":\"Pause\"},{\"name\":\"Stop\"},"
        "{\"name\":\"Seek\"},{\"name\":\"GetPositionInfo\"},{\"name\":\"GetMediaInfo\"},{\"name\":\"GetTransportInfo\"}],"
        "\"controlUrl\":\"/upnp/control/AVTransport\",\"eventSubUrl\":\"/upnp/event/AVTransport\","
        "\"scpdUrl\":\"/AVTransport/scpd.xml\",\"serviceId\":\"urn:upnp-org:serviceId:AVTransport\","
        "\"serviceType\":\"urn:schemas-upnp-org:service:AVTransport:1\"},"
        "{\"actions\":[{\"name\":\"SetVolume\"},{\"name\":\"GetVolume\"}],"
        "\"controlUrl\":\"/upnp/control/RenderingControl\",\"eventSubUrl\":\"/upnp/event/RenderingControl\","
        "\"scpdUrl\":\"/RenderingControl/scpd.xml\",\"serviceId\":\"urn:upnp-org:serviceId:RenderingControl\","
        "\"serviceType\":\"urn:schemas-upnp-org:service:RenderingControl:1\"}],"
        "\"udn\":\"%s\"}", name, r->location, r->udn);
}

/* the string value of "key" in a JSON object, unescaped (ASCII \u escapes, as Gson writes '=' and '&'); 0 if absent */
static int json_field(const char *json, const char *key, char *out, size_t size) {
    char pattern[64];
    snprintf(pattern, sizeof pattern, "\"%s\":\"", key);
    const char *p = strstr(json, pattern);
    if (p == NULL) return 0;
    size_t n = 0;
    for (p += strlen(pattern); *p && *p != '"' && n + 1 < size; p++) {
        if (*p == '\\' && p[1] == 'u' && strlen(p) >= 6) {
            char hex[5] = { p[2], p[3], p[4], p[5], 0 };
            out[n++] = (char)strtol(hex, NULL, 16);
            p += 5;
        } else {
            if (*p == '\\' && p[1]) p++;
            out[n++] = *p;
        }
    }
    out[n] = 0;
    return 1;
}

#define NATIVE(name) Java_net_torlevo_android_media_cast_model_natives_PLVMediaCastNative_##name

JNIEXPORT void JNICALL NATIVE(nInit)(JNIEnv *env, jobject self, jobject event_listener) {
    pthread_mutex_lock(&lock);
    if (listener == NULL) {
        (*env)->GetJavaVM(env, &jvm);
        listener = (*env)->NewGlobalRef(env, event_listener);
        jclass type = (*env)->GetObjectClass(env, event_listener);
        on_native_event = (*env)->GetMethodID(env, type, "onNativeEvent", "(ILjava/lang/String;)V");
        pthread_t thread;
        pthread_create(&thread, NULL, event_loop, NULL);
        pthread_detach(thread);
    }
    pthread_mutex_unlock(&lock);
}

/* one SSDP search of 500 ms (less if the timeout is shorter): the named renderers answer spread over it, each
 * reported with event 2 as it answers */
JNIEXPORT jobject JNICALL NATIVE(nScanDevices)(JNIEnv *env, jobject self, jlong timeout_seconds, jobject continuation) {
    long round = timeout_seconds * 1000 < 500 ? timeout_seconds * 1000 : 500;
    char found[MAX_RENDERERS][4096];
    int count = 0;
    pthread_mutex_lock(&lock);
    load_renderers(env);
    for (int i = 0; i < renderer_count; i++)
        if (renderers[i].listed) describe(&renderers[i], found[count++], sizeof found[0]);
    pthread_mutex_unlock(&lock);
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jobjectArray result = (*env)->NewObjectArray(env, count, string, NULL);
    for (int i = 0; i < count; i++) {
        sleep_millis(round / (count + 1));
        deliver(env, 2, found[i]);
        jstring text = (*env)->NewStringUTF(env, found[i]);
        (*env)->SetObjectArrayElement(env, result, i, text);
        (*env)->DeleteLocalRef(env, text);
    }
    sleep_millis(round / (count + 1));
    return result;
}

/* SetAVTransportURI + Play on the renderer at the device's location (or the location itself); 0 when playing */
JNIEXPORT jint JNICALL NATIVE(nStartCast)(JNIEnv *env, jobject self, jstring device, jstring resource) {
    const char *device_chars = (*env)->GetStringUTFChars(env, device, NULL);
    const char *resource_chars = (*env)->GetStringUTFChars(env, resource, NULL);
    char location[256], url[2048], setting[32];
    if (!json_field(device_chars, "location", location, sizeof location))
        snprintf(location, sizeof location, "%s", device_chars);
    if (!json_field(resource_chars, "mediaUrl", url, sizeof url)) snprintf(url, sizeof url, "%s", resource_chars);
    (*env)->ReleaseStringUTFChars(env, device, device_chars);
    (*env)->ReleaseStringUTFChars(env, resource, resource_chars);
    long media_duration = get_property(env, "plv.mediacast.mediaDuration", setting, sizeof setting) ? atol(setting) : 60;

    pthread_mutex_lock(&lock);
    int found = -1;
    for (int i = 0; i < renderer_count; i++)
        if (renderers[i].listed && strcmp(renderers[i].location, location) == 0) found = i;
    int status = found < 0 ? -1 : url[0] == 0 ? -2 : 0;
    if (status == 0) {
        session = found;
        snprintf(uri, sizeof uri, "%s", url);
        snprintf(sid, sizeof sid, "uuid:%s-%d", renderers[found].udn + 5, ++sid_seq);
        duration = media_duration;
        state = STOPPED;
        position = 0;
        set_state(PLAYING);
    }
    pthread_mutex_unlock(&lock);
    return status;
}

JNIEXPORT jobject JNICALL NATIVE(nGetTransportInfo)(JNIEnv *env, jobject self, jobject continuation) {
    char json[160];
    pthread_mutex_lock(&lock);
    snprintf(json, sizeof json, "{\"current_transport_state\":\"%s\",\"current_transport_status\":\"OK\","
             "\"current_speed\":\"1\"}", STATE_NAMES[session >= 0 ? state : STOPPED]);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, json);
}

JNIEXPORT jint JNICALL NATIVE(nCastControlPlay)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int status = session < 0 ? -1 : 0;
    if (status == 0 && state != PLAYING) {
        if (state == STOPPED) position = 0;
        set_state(PLAYING);
    }
    pthread_mutex_unlock(&lock);
    return status;
}

JNIEXPORT jint JNICALL NATIVE(nCastControlPause)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int status = session < 0 ? -1 : state == STOPPED ? -701 : 0;
    if (status == 0) set_state(PAUSED);
    pthread_mutex_unlock(&lock);
    return status;
}

JNIEXPORT jint JNICALL NATIVE(nStopCast)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    if (session >= 0 && state != STOPPED) {
        set_state(STOPPED);
        position = 0;
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL NATIVE(nSeek)(JNIEnv *env, jobject self, jlong target) {
    pthread_mutex_lock(&lock);
    int status = session < 0 ? -1 : target < 0 || target > duration ? -711 : 0;
    if (status == 0) {
        position = target;
        since = now();
        ended_at = -1;
    }
    pthread_mutex_unlock(&lock);
    return status;
}

JNIEXPORT jlong JNICALL NATIVE(nGetCurrentPosition)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    jlong result = session < 0 ? -1 : (jlong)current_position();
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jlong JNICALL NATIVE(nGetDuration)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    jlong result = session < 0 ? -1 : duration;
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jint JNICALL NATIVE(nSetVolume)(JNIEnv *env, jobject self, jint volume) {
    pthread_mutex_lock(&lock);
    int status = session < 0 || volume < 0 || volume > 100 ? -1 : 0;
    if (status == 0) renderers[session].volume = volume;
    pthread_mutex_unlock(&lock);
    return status;
}

JNIEXPORT jint JNICALL NATIVE(nGetVolume)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int result = session < 0 ? -1 : renderers[session].volume;
    pthread_mutex_unlock(&lock);
    return result;
}

/* the TV's remote: stop pressed on the renderer that is casting */
JNIEXPORT void JNICALL Java_net_torlevo_android_media_cast_standin_MediaCastTvRemote_pressStop(JNIEnv *env, jclass type) {
    pthread_mutex_lock(&lock);
    if (session >= 0 && state != STOPPED) {
        set_state(STOPPED);
        position = 0;
    }
    pthread_mutex_unlock(&lock);
}
