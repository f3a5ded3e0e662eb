/*
 * Runs speech-to-text through one shared instance that holds a single recognizer, listener and
 * result buffer. startRecognition starts the iFlytek recognizer listening and then starts an
 * AudioRecorder, whose data callback writes the captured audio into the recognizer and stops it.
 * Partial results arrive in handleResult, are parsed by IatResultParser and buffered by their sn
 * key. The last one is joined and passed to the ResultListener with status 1, while a recognizer
 * error passes status 0 with empty text. The recognizer is built in the constructor and rebuilt
 * lazily on the next start after each finished session.
 */
package speech;

import android.content.Context;
import android.os.Bundle;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 语音识别工具类
 */
public class Voice2TextUtils {

    private static Voice2TextUtils instance;

    private final String TAG = "Voice2TextUtils";

    /**
     * Set only by the first getInstance call; contexts passed later are ignored, and every
     * recognizer and toast uses this one.
     */
    private static Context context;

    /**
     * 语音转文本 结果监听
     */
    public interface ResultListener {
        /**
         * @param status //结束状态
         * @param result //识别结果
         */
        void voice2TextResultListener(int status, String result);
    }

    /**
     * Status values sent to ResultListener: 1 with the final joined text, 0 with an empty string
     * after a recognizer error.
     */
    private static final int status_OK = 1;
    private static final int status_NO = 0;

    /**
     * 讯飞语音识别器
     */
    private SpeechRecognizer recognizer;

    /**
     * Replaced on every startRecognition call, so only the most recent caller receives the
     * callbacks.
     */
    private ResultListener resultListener;

    /**
     * 用HashMap存储听写结果
     */
    private HashMap<String, String> resultBuffer;

    /**
     * 录音类
     */
    private AudioRecorder audioRecorder;

    /**
     * Return code of the last startListening call; 0 lets recording begin, anything else shows a
     * toast instead.
     */
    int lastErrorCode = 0;

    /**
     * 初始化监听。
     */
    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
            LogUtil.showLog(TAG, "SpeechRecognizer init() code = " + code);
            // An init failure is only logged; nothing else in this class reacts to it.
            if (code != 0) {
                LogUtil.showLog(TAG, "初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * 识别监听
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // Each partial result is forwarded; isLast marks the final one, which triggers
            // delivery to the listener.
            handleResult(result, isLast);
        }

        @Override
        public void onError(SpeechError error) {
            String errorStr = "error:" + error.toString();
            // The error detail is not passed on; the listener receives only status 0 and an empty
            // string.
            resultListener.voice2TextResultListener(status_NO, "");
        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * 获取Voice2TextUtils单例
     */
    public static Voice2TextUtils getInstance(Context context) {
        if (instance == null) {
            Voice2TextUtils.context = context;
            instance = new Voice2TextUtils();
        }
        return instance;
    }

    /**
     * 私有化构造函数
     */
    private Voice2TextUtils() {
        // The recognizer is created here, so the static context must already have been set by
        // getInstance.
        initRecognizer();
    }

    /**
     * 初始化识别器
     */
    private void initRecognizer() {
        resultBuffer = new LinkedHashMap<>();//LinkedHashMap 保持结果顺序
        // These parameters are applied once per recognizer instance, whereas asr_source_path is
        // set again on every start.
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        recognizer.setParameter("domain", "iat");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("vad_bos", "4000");
        recognizer.setParameter("vad_eos", "10000");
        recognizer.setParameter("asr_ptt", "1");
        recognizer.setParameter("audio_format", "pcm");
        recognizer.setParameter("text_encoding", "utf-8");
        recognizer.setParameter("audio_source", "-1");
        recognizer.setParameter("sample_rate", "8000");
    }

    /**
     * 开始识别
     */
    public void startRecognition(String audioPath, String audioSourcePath, ResultListener resultListener) {
        this.resultListener = resultListener;
        // Rebuilding also replaces resultBuffer with a new empty map, so results from an earlier
        // session are not joined into this one.
        if (recognizer == null) {
            initRecognizer();
        }
        recognizer.setParameter("asr_source_path", audioSourcePath);
        lastErrorCode = recognizer.startListening(recognizerListener);
        LogUtil.i(TAG, "ret:" + lastErrorCode);
        // On a non-zero code the listener is never called and no recording starts.
        if (lastErrorCode != 0) {
            ToastUtil.showToast(context, "识别失败,错误码：" + lastErrorCode);
        } else {
            // 开始录音
            startRecording(audioPath);
        }
    }


    /**
     * 开始录音
     *
     * @param audioPath
     */
    private void startRecording(String audioPath) {
        // A new recorder is made for each session and released inside its own data callback once
        // the audio has been handled.
        audioRecorder = AudioRecorder.create();
        audioRecorder.setOutputPath(audioPath);
        audioRecorder.prepare();
        audioRecorder.setDataListener(new AudioRecorder.DataListener() {
            @Override
            public void onData(ArrayList<byte[]> bytes) {
                // A non-null list carries the recording: every chunk is written in order, and
                // stopListening then lets the recognizer finish and send its final result. A null
                // list cancels the session instead.
                if (bytes != null) {
                    for (byte[] b : bytes) {
                        recognizer.writeAudio(b, 0, b.length);
                    }
                    //最后通知停止
                    String endText = "Millis:" + System.currentTimeMillis();
                    recognizer.stopListening();
                } else {
                    recognizer.cancel();
                }
                //新建后需要手动释放
                audioRecorder.release();
            }
        });

        audioRecorder.start();
    }

    /**
     * 结果处理
     *
     * @param results
     * @param isLast
     */
    private void handleResult(RecognizerResult results, boolean isLast) {
        String json = results.getResultString();
        String text = IatResultParser.parseResult(json);
        String sn = null;
        //读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(json);
            // If the JSON fails to parse, sn stays null and the text is stored under a null key,
            // which LinkedHashMap allows.
            sn = resultJson.optString("sn");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A repeated sn overwrites the earlier text but keeps its first position. For example, sn
        // 1 "你好" and sn 2 "世界" join to "你好世界".
        resultBuffer.put(sn, text);
        if (isLast) {
            // This local StringBuilder shadows the field, so the loop reads the map through
            // this.resultBuffer.
            StringBuilder resultBuffer = new StringBuilder();
            for (String key : this.resultBuffer.keySet()) {
                resultBuffer.append(this.resultBuffer.get(key));
            }
            // All buffered pieces are joined in insertion order and delivered with status 1.
            resultListener.voice2TextResultListener(status_OK, resultBuffer.toString());
            String resultText = "result:" + resultBuffer.toString();
            // The recognizer is destroyed after the last result; the next startRecognition
            // creates a new one together with a fresh resultBuffer.
            recognizer.destroy();
            recognizer = null;
        }
    }

}
