package com.ralnevio.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.Serializable;

/**
 * Asks for the CAMERA permission, then starts the capture activity named by the extra
 * "camActivityType" with "PermissionGranted" and "AnyCameraAvailable" and the caller's other extras
 * (such as "cameraID"), and closes. The capture activity reports a refused permission or a missing
 * camera itself.
 */
public class CameraPermissionsActivity extends Activity {
    private static final int CAMERA_REQUEST_CODE = 195;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCapture(true);
        } else if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST_CODE) {
            startCapture(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void startCapture(boolean granted) {
        Serializable activityType = getIntent().getSerializableExtra("camActivityType");
        if (activityType instanceof Class) {
            Intent intent = new Intent(this, (Class<?>) activityType);
            if (getIntent().getExtras() != null)
                intent.putExtras(getIntent().getExtras());
            intent.removeExtra("camActivityType");
            intent.putExtra("PermissionGranted", granted);
            intent.putExtra("AnyCameraAvailable", Camera.getNumberOfCameras() > 0);
            startActivity(intent);
        }
        finish();
    }
}
