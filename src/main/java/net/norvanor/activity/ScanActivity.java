/*
 * Scans QR codes from the live camera preview. ResumeDatas opens the camera and registers for
 * preview frames. Preview starts only when both the camera and the SurfaceView surface exist,
 * whichever of the two arrives last. Each frame is decoded with zxing's QRCodeReader. Text
 * starting with http or https opens BbsWebActivity and closes this screen; other text is shown as
 * a toast, once until it changes. onPause detaches the frame callback and releases the camera, and
 * the next resume opens it again.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.longtu.base.util.ToastUtils;
import com.norvanor.word.activity.R;

import net.norvanor.base.activity.BaseActivity;

/**
 * 扫一扫：相机预览的每一帧用 zxing 解码，网址打开网页，其他内容提示出来
 */
public class ScanActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private SurfaceView preview_view;
    private ImageButton ibClose;
    private View rlScanFailed;
    private Camera camera;
    /**
     * Remembers the last non-URL text that was shown, so a code held in view is toasted once
     * instead of on every frame.
     */
    private String lastText;
    /**
     * Set and cleared by the surface callbacks, and read by ResumeDatas to decide whether it can
     * start the preview itself.
     */
    private boolean hasSurface;// 预览的 Surface 已建好

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_capture);
    }

    @Override
    public void initViews() {
        preview_view = (SurfaceView) findViewById(R.id.preview_view);
        ibClose = (ImageButton) findViewById(R.id.ibClose);
        rlScanFailed = findViewById(R.id.rlScanFailed);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        ibClose.setOnClickListener(this);
        preview_view.getHolder().addCallback(this);
    }

    @Override
    public void ResumeDatas() {
        try {
            // Camera.open() opens the first back-facing camera. It throws when the camera is busy
            // or not permitted, which the catch below turns into the failure view.
            camera = Camera.open();
            camera.setPreviewCallback(this);
            rlScanFailed.setVisibility(View.GONE);
            if (hasSurface) {// Surface 建好后才能预览，否则等 surfaceCreated
                surfaceCreated(preview_view.getHolder());
            }
        } catch (Exception e) {// 相机打不开
            // Cleared so that onPause and surfaceCreated treat the camera as absent.
            camera = null;
            rlScanFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The frame callback is removed before stopping and releasing, so no frame is
            // delivered to a camera that has been released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulled so the next ResumeDatas opens a fresh camera, and a repeated onPause does
            // nothing.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Recorded even when there is no camera yet, so a later ResumeDatas can start the preview
        // without waiting for another surface callback.
        hasSurface = true;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                rlScanFailed.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that ResumeDatas will not try to start a preview on a surface that no longer
        // exists.
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The whole frame is used as the scan area. The luminance source reads the first
        // width×height bytes of the frame, which are the brightness plane of the default preview
        // format.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {// 本帧没有二维码
            return;
        }
        String text = result.getText();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            // Frames stop arriving at once, so a second decode cannot launch another page while
            // this screen is closing.
            camera.setPreviewCallback(null);
            intent = new Intent(this, BbsWebActivity.class);
            intent.putExtra("url", text);
            intent.putExtra("name", "扫描结果");
            Jump(intent);
            finish();
        } else if (!text.equals(lastText)) {
            lastText = text;
            ToastUtils.show(this, text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibClose:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {

    }
}
