/* AudioEffect: a small reverb (four damped comb filters and two all-pass filters per channel,
 * after Schroeder and Moorer) with presets. */
#include <stdlib.h>
#include <string.h>
#include "common.h"

#define NCOMB 4
#define NALL 2

static const float comb_ms[NCOMB] = { 25.3f, 26.9f, 28.9f, 30.7f };
static const float all_ms[NALL] = { 12.6f, 10.0f };
#define SPREAD_MS 0.52f		/* the right channel's lines are this much longer */

typedef struct {
	float *buf;
	int len, pos;
	float store;
} Line;

typedef struct {
	float room, damp, wet, dry;
	int rate;			/* lines are sized for this rate; 0 until first use */
	Line comb[2][NCOMB], all[2][NALL];
} Effect;

/* Effects and their use on the audio threads go under one lock. */
static pthread_mutex_t fx_lock = PTHREAD_MUTEX_INITIALIZER;

/* MUSIC_HALL, SMALL_HALL, BIG_ROOM, SMALL_ROOM, ORIGINAL_SOUND: room size, damping, wet, dry. */
static const float presets[5][4] = {
	{ 0.86f, 0.25f, 0.42f, 0.85f },
	{ 0.80f, 0.35f, 0.34f, 0.90f },
	{ 0.72f, 0.45f, 0.28f, 0.92f },
	{ 0.60f, 0.55f, 0.20f, 0.95f },
	{ 0.50f, 0.50f, 0.00f, 1.00f },
};

static void lines_free(Effect *e)
{
	int c, i;
	for (c = 0; c < 2; c++) {
		for (i = 0; i < NCOMB; i++)
			free(e->comb[c][i].buf);
		for (i = 0; i < NALL; i++)
			free(e->all[c][i].buf);
	}
	memset(e->comb, 0, sizeof(e->comb));
	memset(e->all, 0, sizeof(e->all));
	e->rate = 0;
}

static void line_make(Line *l, float ms, int rate)
{
	l->len = (int) (ms * rate / 1000);
	if (l->len < 1)
		l->len = 1;
	l->buf = calloc(l->len, sizeof(float));
	l->pos = 0;
	l->store = 0;
}

static void lines_make(Effect *e, int rate)
{
	int c, i;
	lines_free(e);
	for (c = 0; c < 2; c++) {
		for (i = 0; i < NCOMB; i++)
			line_make(&e->comb[c][i], comb_ms[i] + c * SPREAD_MS, rate);
		for (i = 0; i < NALL; i++)
			line_make(&e->all[c][i], all_ms[i] + c * SPREAD_MS, rate);
	}
	e->rate = rate;
}

static void lines_clear(Effect *e)
{
	int c, i;
	if (!e->rate)
		return;
	for (c = 0; c < 2; c++) {
		for (i = 0; i < NCOMB; i++) {
			memset(e->comb[c][i].buf, 0, e->comb[c][i].len * sizeof(float));
			e->comb[c][i].store = 0;
		}
		for (i = 0; i < NALL; i++)
			memset(e->all[c][i].buf, 0, e->all[c][i].len * sizeof(float));
	}
}

static float comb(Line *l, float in, float room, float damp)
{
	float out = l->buf[l->pos];
	l->store = out * (1 - damp) + l->store * damp;
	l->buf[l->pos] = in + l->store * room;
	if (++l->pos == l->len)
		l->pos = 0;
	return out;
}

static float allpass(Line *l, float in)
{
	float b = l->buf[l->pos];
	l->buf[l->pos] = in + b * 0.5f;
	if (++l->pos == l->len)
		l->pos = 0;
	return b - in;
}

static void preset(Effect *e, int type)
{
	if (type < 0 || type > 4)
		return;
	e->room = presets[type][0];
	e->damp = presets[type][1];
	e->wet = presets[type][2];
	e->dry = presets[type][3];
}

/* Reverb over frames frames of PCM in place; the effect and the node's format meet here. */
void effect_process(JNIEnv *env, jobject effect, unsigned char *data, int frames, int rate, int ch, int bits)
{
	Effect *e;
	int f, c, i;
	pthread_mutex_lock(&fx_lock);
	e = obj_get(env, effect, NULL);
	if (e && rate > 0) {
		if (e->rate != rate)
			lines_make(e, rate);
		for (f = 0; f < frames; f++) {
			float in = 0, out[2];
			for (c = 0; c < ch; c++)
				in += get16(data, f * ch + c, bits);
			in = in / ch / 32768.0f * 0.05f;
			for (c = 0; c < 2; c++) {
				float s = 0;
				for (i = 0; i < NCOMB; i++)
					s += comb(&e->comb[c][i], in, e->room, e->damp);
				for (i = 0; i < NALL; i++)
					s = allpass(&e->all[c][i], s);
				out[c] = s;
			}
			for (c = 0; c < ch; c++) {
				int v = get16(data, f * ch + c, bits);
				put16(data, f * ch + c, clip16(v * e->dry + out[c % 2] * e->wet * 32768.0f), bits);
			}
		}
	}
	pthread_mutex_unlock(&fx_lock);
}

JNIEXPORT jobjectArray JNICALL Java_com_garretra_songstudio_AudioEffect_getAllEffects(JNIEnv *env, jclass cls)
{
	jobjectArray a = (*env)->NewObjectArray(env, 1, (*env)->FindClass(env, "java/lang/String"), NULL);
	(*env)->SetObjectArrayElement(env, a, 0, (*env)->NewStringUTF(env, "reverb"));
	return a;
}

static void *effect_new(void)
{
	Effect *e = calloc(1, sizeof(Effect));
	preset(e, 1);
	return e;
}

static void effect_drop(JNIEnv *env, jobject obj)
{
	Effect *e = obj_take(env, obj);
	if (e) {
		lines_free(e);
		free(e);
	}
}

/* "reverb" makes this object a reverb (small hall until a parameter is set); another name leaves
 * it without an effect. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioEffect_attachEffect(JNIEnv *env, jobject obj, jstring name)
{
	const char *s = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
	pthread_mutex_lock(&fx_lock);
	effect_drop(env, obj);
	if (s && strcmp(s, "reverb") == 0)
		obj_get(env, obj, effect_new);
	pthread_mutex_unlock(&fx_lock);
	if (s)
		(*env)->ReleaseStringUTFChars(env, name, s);
}

/* Keys: "roomsize", "damping", "wet", "dry", each 0..1. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioEffect_setEffectParam___3Ljava_lang_String_2_3F(JNIEnv *env, jobject obj,
	jobjectArray keys, jfloatArray values)
{
	int i, n = (*env)->GetArrayLength(env, keys);
	float v[16];
	Effect *e;
	if (n > (*env)->GetArrayLength(env, values))
		n = (*env)->GetArrayLength(env, values);
	if (n > 16)
		n = 16;
	(*env)->GetFloatArrayRegion(env, values, 0, n, v);
	pthread_mutex_lock(&fx_lock);
	e = obj_get(env, obj, NULL);
	for (i = 0; e && i < n; i++) {
		jstring k = (*env)->GetObjectArrayElement(env, keys, i);
		const char *s = (*env)->GetStringUTFChars(env, k, NULL);
		if (strcmp(s, "roomsize") == 0)
			e->room = v[i];
		else if (strcmp(s, "damping") == 0)
			e->damp = v[i];
		else if (strcmp(s, "wet") == 0)
			e->wet = v[i];
		else if (strcmp(s, "dry") == 0)
			e->dry = v[i];
		(*env)->ReleaseStringUTFChars(env, k, s);
		(*env)->DeleteLocalRef(env, k);
	}
	pthread_mutex_unlock(&fx_lock);
}

JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioEffect_setEffectParam__I(JNIEnv *env, jobject obj, jint type)
{
	Effect *e;
	pthread_mutex_lock(&fx_lock);
	e = obj_get(env, obj, NULL);
	if (e)
		preset(e, type);
	pthread_mutex_unlock(&fx_lock);
}

JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioEffect_detachEffect(JNIEnv *env, jobject obj)
{
	pthread_mutex_lock(&fx_lock);
	effect_drop(env, obj);
	pthread_mutex_unlock(&fx_lock);
}

/* Silences the reverb tail. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioEffect_reset(JNIEnv *env, jobject obj)
{
	Effect *e;
	pthread_mutex_lock(&fx_lock);
	e = obj_get(env, obj, NULL);
	if (e)
		lines_clear(e);
	pthread_mutex_unlock(&fx_lock);
}
