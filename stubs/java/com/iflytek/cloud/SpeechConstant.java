/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud): the parameter names a recogniser takes.
 */
package com.iflytek.cloud;

public class SpeechConstant {

    /** Set to null: clears every parameter set before. */
    public static final String PARAMS = "params";

    public static final String RESULT_TYPE = "result_type";

    public static final String LANGUAGE = "language";

    public static final String ACCENT = "accent";

    public static final String VAD_BOS = "vad_bos";

    public static final String VAD_EOS = "vad_eos";

    public static final String ASR_PTT = "asr_ptt";

    public static final String ASR_AUDIO_PATH = "asr_audio_path";
}
