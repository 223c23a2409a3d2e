/*
 * Stand-in for the VM engine's native libraries (libnative-lib.so, libnative-activity.so,
 * libhalbox.so, libvmtools.so): the engine itself is a device that is not rebuilt here.
 * This file holds the native methods of com.galtator.core.utils.NativeUtil, VMTools and
 * SensorManagerUtil. Each does the plain thing its Java callers expect: it keeps what it is
 * given (properties, sensor, GPS, Wi-Fi and camera data, window and input setup), reports a
 * VM as started after a zygote start and as stopped after killRom/killuid (without killing
 * the host process), does real file work where the call is about files (symlinks, MD5,
 * crash dump read, logcat dump write), and boots no guest.
 * Built by the pom with gcc into target/native/ under every name System.loadLibrary asks for.
 */
#include <jni.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

#define MAX_PROPS 64
#define MAX_SERVICES 64
#define MAX_SENSORS 32

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static struct {
    char *keys[MAX_PROPS];
    char *values[MAX_PROPS];
    int props;
    int vm_running;          /* a zygote was started and not killed since */
    int zygote_managed;
    int services[MAX_SERVICES]; /* HW service ids started through startzygote_d */
    char *pipe_name;
    double gps[8];
    char *wifi;
    long camera_frames, camera_pictures;
    int camera_open;
    float sensors[MAX_SENSORS][3];
    int window_ready, window_w, window_h, window_id;
    int input_port, input_ver, input_w, input_h, prop_off;
    long input_events, key_events;
    long flushes;
} st;

static char *dup_utf(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c ? c : "");
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void set_str(char **slot, char *value) {
    free(*slot);
    *slot = value;
}

static int set_prop(JNIEnv *env, jstring key, jstring value) {
    char *k = dup_utf(env, key), *v = dup_utf(env, value);
    if (k == NULL) { free(v); return -1; }
    pthread_mutex_lock(&lock);
    int i;
    for (i = 0; i < st.props && strcmp(st.keys[i], k) != 0; i++) ;
    if (i == st.props) {
        if (st.props == MAX_PROPS) { pthread_mutex_unlock(&lock); free(k); free(v); return -1; }
        st.keys[st.props++] = k;
    } else {
        free(k);
    }
    set_str(&st.values[i], v);
    pthread_mutex_unlock(&lock);
    return 0;
}

static jint start_vm(int service) {
    pthread_mutex_lock(&lock);
    st.vm_running = 1;
    if (service >= 0 && service < MAX_SERVICES) st.services[service] = 1;
    pthread_mutex_unlock(&lock);
    return 0;
}

static void stop_vm(void) {
    pthread_mutex_lock(&lock);
    st.vm_running = 0;
    st.zygote_managed = 0;
    memset(st.services, 0, sizeof st.services);
    pthread_mutex_unlock(&lock);
}

static jbyteArray read_file(JNIEnv *env, const char *path) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) return NULL;
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *buf = malloc(n > 0 ? n : 1);
    long got = buf ? (long) fread(buf, 1, n, f) : 0;
    fclose(f);
    jbyteArray arr = (*env)->NewByteArray(env, got);
    if (arr != NULL) (*env)->SetByteArrayRegion(env, arr, 0, got, (const jbyte *) buf);
    free(buf);
    return arr;
}

/* ---- com.galtator.core.utils.NativeUtil ---- */
#define NU(name) Java_com_galtator_core_utils_NativeUtil_##name

/* MD5 of a file as 32 lower-case hex digits (through java.security.MessageDigest), or null */
JNIEXPORT jstring JNICALL NU(getFileMD5)(JNIEnv *env, jclass cls, jstring path) {
    char *p = dup_utf(env, path);
    if (p == NULL) return NULL;
    jbyteArray data = read_file(env, p);
    free(p);
    if (data == NULL) return NULL;
    jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID get = (*env)->GetStaticMethodID(env, md, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jobject digest = (*env)->CallStaticObjectMethod(env, md, get, (*env)->NewStringUTF(env, "MD5"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jmethodID dg = (*env)->GetMethodID(env, md, "digest", "([B)[B");
    jbyteArray sum = (*env)->CallObjectMethod(env, digest, dg, data);
    if (sum == NULL) return NULL;
    jbyte b[16];
    (*env)->GetByteArrayRegion(env, sum, 0, 16, b);
    char hex[33];
    for (int i = 0; i < 16; i++) sprintf(hex + 2 * i, "%02x", (unsigned char) b[i]);
    return (*env)->NewStringUTF(env, hex);
}

static jobject base64(JNIEnv *env, const char *method, const char *sig, jobject arg) {
    jclass b64 = (*env)->FindClass(env, "java/util/Base64");
    const char *getter = strcmp(method, "encodeToString") == 0 ? "getEncoder" : "getDecoder";
    const char *type = strcmp(method, "encodeToString") == 0 ? "()Ljava/util/Base64$Encoder;" : "()Ljava/util/Base64$Decoder;";
    jobject coder = (*env)->CallStaticObjectMethod(env, b64, (*env)->GetStaticMethodID(env, b64, getter, type));
    jclass cc = (*env)->GetObjectClass(env, coder);
    return (*env)->CallObjectMethod(env, coder, (*env)->GetMethodID(env, cc, method, sig), arg);
}

static jbyteArray utf8_bytes(JNIEnv *env, jstring s) {
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    jmethodID gb = (*env)->GetMethodID(env, sc, "getBytes", "(Ljava/lang/String;)[B");
    return (*env)->CallObjectMethod(env, s, gb, (*env)->NewStringUTF(env, "UTF-8"));
}

/* The backend's "msg" payload: Base64 of the UTF-8 text, both ways (no secret key here) */
JNIEXPORT jstring JNICALL NU(encryptData)(JNIEnv *env, jclass cls, jobject ctx, jstring data) {
    if (data == NULL) return NULL;
    return base64(env, "encodeToString", "([B)Ljava/lang/String;", utf8_bytes(env, data));
}

JNIEXPORT jbyteArray JNICALL NU(decryptData)(JNIEnv *env, jclass cls, jobject ctx, jstring text) {
    if (text == NULL) return NULL;
    return base64(env, "decode", "(Ljava/lang/String;)[B", text);
}

JNIEXPORT jstring JNICALL NU(buildToken)(JNIEnv *env, jclass cls, jobject ctx, jstring token) {
    if (token == NULL) return NULL;
    return base64(env, "encodeToString", "([B)Ljava/lang/String;", utf8_bytes(env, token));
}

/* binder version of the host; 0: no guest binder driver here */
JNIEXPORT jint JNICALL NU(getBdVer)(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT void JNICALL NU(CameraOnStop)(JNIEnv *env, jclass cls, jstring pkg) {
    pthread_mutex_lock(&lock); st.camera_open = 0; pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL NU(CameraPreview)(JNIEnv *env, jclass cls, jstring pkg, jbyteArray data) {
    pthread_mutex_lock(&lock); st.camera_open = 1; st.camera_frames++; pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL NU(CameraPicture)(JNIEnv *env, jclass cls, jstring pkg, jbyteArray data) {
    pthread_mutex_lock(&lock); st.camera_pictures++; pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL NU(GpsChanged)(JNIEnv *env, jclass cls, jint method, jint arg0, jdouble lat,
        jdouble lon, jdouble alt, jdouble acc, jdouble speed, jdouble bearing, jlong source) {
    pthread_mutex_lock(&lock);
    double v[8] = {method, arg0, lat, lon, alt, acc, speed, bearing};
    memcpy(st.gps, v, sizeof v);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL NU(WIFIChanged)(JNIEnv *env, jclass cls, jstring name) {
    char *w = dup_utf(env, name);
    pthread_mutex_lock(&lock); set_str(&st.wifi, w); pthread_mutex_unlock(&lock);
}

/* writes the engine's state, the stand-in's only log, to the given file */
JNIEXPORT void JNICALL NU(getLogcatDump)(JNIEnv *env, jclass cls, jstring file) {
    char *p = dup_utf(env, file);
    if (p == NULL) return;
    FILE *f = fopen(p, "w");
    free(p);
    if (f == NULL) return;
    pthread_mutex_lock(&lock);
    fprintf(f, "vm_running=%d\nzygote_managed=%d\nwindow=%dx%d ready=%d\nwifi=%s\n"
            "gps=%f,%f\ncamera_frames=%ld camera_pictures=%ld\ninput_events=%ld key_events=%ld\n",
            st.vm_running, st.zygote_managed, st.window_w, st.window_h, st.window_ready,
            st.wifi ? st.wifi : "", st.gps[2], st.gps[3], st.camera_frames, st.camera_pictures,
            st.input_events, st.key_events);
    for (int i = 0; i < st.props; i++) fprintf(f, "prop %s=%s\n", st.keys[i], st.values[i]);
    pthread_mutex_unlock(&lock);
    fclose(f);
}

JNIEXPORT jbyteArray JNICALL NU(getCrashDump)(JNIEnv *env, jclass cls, jstring file) {
    char *p = dup_utf(env, file);
    if (p == NULL) return NULL;
    jbyteArray r = read_file(env, p);
    free(p);
    return r;
}

JNIEXPORT void JNICALL NU(killRom)(JNIEnv *env, jclass cls) { stop_vm(); }

/* runs the engine's setup script (mkdir, touch, ln, chmod in the VM's folders) with /bin/sh */
JNIEXPORT jint JNICALL NU(nativeRunConmand)(JNIEnv *env, jclass cls, jstring cmd) {
    char *c = dup_utf(env, cmd);
    if (c == NULL) return -1;
    pid_t pid = fork();
    if (pid == 0) {
        execl("/bin/sh", "sh", "-c", c, (char *) NULL);
        _exit(127);
    }
    free(c);
    if (pid < 0) return -errno;
    int status = 0;
    if (waitpid(pid, &status, 0) < 0) return -errno;
    return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

/* counts the redraw requests of the VM's frame buffer surface */
JNIEXPORT void JNICALL NU(forceFlushFramebuffer)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    st.flushes++;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL NU(setsdr1)(JNIEnv *env, jclass cls, jstring k, jstring v) { return set_prop(env, k, v); }

JNIEXPORT jint JNICALL NU(setsdr2)(JNIEnv *env, jclass cls, jstring k, jstring v) { return set_prop(env, k, v); }

JNIEXPORT jint JNICALL NU(start_1pipe)(JNIEnv *env, jclass cls, jstring name) {
    char *p = dup_utf(env, name);
    pthread_mutex_lock(&lock); set_str(&st.pipe_name, p); pthread_mutex_unlock(&lock);
    return 0;
}

/* the zygote manager runs only while a VM runs */
JNIEXPORT jint JNICALL NU(zygote_1mgr)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    int ok = st.vm_running;
    if (ok) st.zygote_managed = 1;
    pthread_mutex_unlock(&lock);
    return ok ? 0 : -1;
}

/* replaces the file at source by a symbolic link to target */
JNIEXPORT void JNICALL NU(rpllk)(JNIEnv *env, jclass cls, jstring source, jstring target) {
    char *s = dup_utf(env, source), *t = dup_utf(env, target);
    if (s != NULL && t != NULL) {
        unlink(s);
        symlink(t, s);
    }
    free(s);
    free(t);
}

/* the rootfs patch script runs inside the guest, which is not here: 0 when the script exists */
JNIEXPORT jint JNICALL NU(deRootfs)(JNIEnv *env, jclass cls, jstring action) {
    char *p = dup_utf(env, action);
    int r = (p != NULL && access(p, F_OK) == 0) ? 0 : -1;
    free(p);
    return r;
}

JNIEXPORT jint JNICALL NU(symlink)(JNIEnv *env, jclass cls, jstring old, jstring newfile) {
    char *o = dup_utf(env, old), *n = dup_utf(env, newfile);
    int r = (o != NULL && n != NULL) ? symlink(o, n) : -1;
    free(o);
    free(n);
    return r;
}

/* the ROM's links are fixed inside the guest's tree; nothing to fix without a guest */
JNIEXPORT jint JNICALL NU(fixLink)(JNIEnv *env, jclass cls, jstring path) { return 0; }

JNIEXPORT jint JNICALL NU(waitpid)(JNIEnv *env, jclass cls, jint pid) {
    int status = 0;
    if (waitpid(pid, &status, WNOHANG) < 0) return -errno;
    return status;
}

/* no file is known to be illegal in this stand-in: nothing is deleted */
JNIEXPORT void JNICALL NU(findAndDeleteIllegalFile)(JNIEnv *env, jclass cls, jstring path) { }

/* the guest's processes run under the app's uid: killing it stops the VM (the host lives on) */
JNIEXPORT jint JNICALL NU(killuid)(JNIEnv *env, jclass cls, jint uid) { stop_vm(); return 0; }

/* guest programs cannot run on the host: reported as not started */
JNIEXPORT jint JNICALL NU(forkAndExecveWithRootDir)(JNIEnv *env, jclass cls, jstring app, jstring root) { return -1; }

JNIEXPORT jint JNICALL NU(forkAndExecve)(JNIEnv *env, jclass cls, jstring app) { return -1; }

/* overloads: JNI long names with the argument signature */
JNIEXPORT jint JNICALL NU(startzygote_1d__I)(JNIEnv *env, jclass cls, jint id) { return start_vm(id); }

JNIEXPORT jint JNICALL NU(startzygote_1d__ILjava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jclass cls,
        jint id, jstring a, jstring b) { return start_vm(id); }

JNIEXPORT jint JNICALL NU(startzygote)(JNIEnv *env, jclass cls, jboolean huawei) { return start_vm(-1); }

JNIEXPORT jint JNICALL NU(startzygote71_132)(JNIEnv *env, jclass cls, jboolean huawei) { return start_vm(-1); }

JNIEXPORT jint JNICALL NU(startzygote_132_164)(JNIEnv *env, jclass cls, jboolean huawei) { return start_vm(-1); }

JNIEXPORT jint JNICALL NU(startzygote_1d_164_132)(JNIEnv *env, jclass cls, jint id, jstring a, jstring b, jint c) { return start_vm(id); }

JNIEXPORT jint JNICALL NU(startzygote_1d_171_132)(JNIEnv *env, jclass cls, jint id, jstring a, jstring b, jint c) { return start_vm(id); }

/* no gralloc driver: any value but 1 or 2 */
JNIEXPORT jint JNICALL NU(check_1gralloc_1version)(JNIEnv *env, jclass cls) { return 0; }

/* the four hardware properties joined by commas (one argument of the init command line) */
JNIEXPORT jstring JNICALL NU(getgrallockeys)(JNIEnv *env, jclass cls, jstring a, jstring b, jstring c, jstring d) {
    jstring in[4] = {a, b, c, d};
    char out[1024] = "";
    for (int i = 0; i < 4; i++) {
        char *s = dup_utf(env, in[i]);
        if (i > 0) strncat(out, ",", sizeof out - strlen(out) - 1);
        if (s != NULL) strncat(out, s, sizeof out - strlen(out) - 1);
        free(s);
    }
    return (*env)->NewStringUTF(env, out);
}

/* ---- com.galtator.core.utils.SensorManagerUtil ---- */
JNIEXPORT void JNICALL Java_com_galtator_core_utils_SensorManagerUtil_SensorChanged(JNIEnv *env, jobject self,
        jint idx, jfloat x, jfloat y, jfloat z) {
    if (idx < 0 || idx >= MAX_SENSORS) return;
    pthread_mutex_lock(&lock);
    st.sensors[idx][0] = x;
    st.sensors[idx][1] = y;
    st.sensors[idx][2] = z;
    pthread_mutex_unlock(&lock);
}

/* ---- com.galtator.core.utils.VMTools: the display and input side of the engine ---- */
#define VT(name) Java_com_galtator_core_utils_VMTools_##name

JNIEXPORT jboolean JNICALL VT(vmtools_1init)(JNIEnv *env, jclass cls, jint w, jint h, jint port, jint ver) {
    pthread_mutex_lock(&lock);
    st.input_w = w; st.input_h = h; st.input_port = port; st.input_ver = ver;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL VT(vmtools_1setprop)(JNIEnv *env, jclass cls, jboolean off) {
    pthread_mutex_lock(&lock); st.prop_off = off; pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL VT(vmtools_1removeSubWindow)(JNIEnv *env, jclass cls, jint id) {
    pthread_mutex_lock(&lock);
    int had = st.window_ready && st.window_id == id;
    if (had) st.window_ready = 0;
    pthread_mutex_unlock(&lock);
    return had ? JNI_TRUE : JNI_FALSE;
}

static jboolean setup_window(jobject surface, jint w, jint h, jint id) {
    if (surface == NULL) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    st.window_ready = 1; st.window_w = w; st.window_h = h; st.window_id = id;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL VT(vmtools_1resetup_1window)(JNIEnv *env, jclass cls, jobject surface,
        jint x, jint y, jint w, jint h, jfloat scale) { return setup_window(surface, w, h, 0); }

JNIEXPORT jboolean JNICALL VT(vmtools_1resetup_1window2)(JNIEnv *env, jclass cls, jobject surface,
        jint x, jint y, jint w, jint h, jfloat scale, jint id) { return setup_window(surface, w, h, id); }

/* input reaches the guest only while a VM runs: 0 delivered, -1 not */
static jint input(long *counter) {
    pthread_mutex_lock(&lock);
    int ok = st.vm_running;
    if (ok) (*counter)++;
    pthread_mutex_unlock(&lock);
    return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL VT(vmtools_1input_1event)(JNIEnv *env, jclass cls, jint id, jint x, jobject ev, jfloat a) {
    return ev == NULL ? -1 : input(&st.input_events);
}

JNIEXPORT jint JNICALL VT(vmtools_1input_1event64)(JNIEnv *env, jclass cls, jint id, jint x, jobject ev, jfloat a) {
    return ev == NULL ? -1 : input(&st.input_events);
}

JNIEXPORT jint JNICALL VT(vmtools_1input_1keyevent)(JNIEnv *env, jclass cls, jint code) { return input(&st.key_events); }

JNIEXPORT jint JNICALL VT(vmtools_1input_1keyevent64)(JNIEnv *env, jclass cls, jint code) { return input(&st.key_events); }
