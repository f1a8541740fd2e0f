/*
 * Runs photo capture or album picking for an activity. startTakeWayByCarema and
 * startTakeWayByAlbum record the way in pendingWay and ask for missing permissions. They launch
 * the intent at once only when all permissions are already held; otherwise
 * onRequestPermissionsResult launches it after the grant. The result returns through
 * attachToActivityForResult, which gives the listener the camera's target file or a cache copy of
 * the album image. The activity must forward both callbacks here, with their request codes
 * unchanged.
 */
package com.quaritix.gph.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a picture with the camera or picks one from the album for an activity, and hands the
 * resulting file to the listener. The activity forwards its onActivityResult and
 * onRequestPermissionsResult calls here.
 */
public class TakePictureManager {

    public interface takePictureCallBackListener {
        void successful(boolean isTailor, File outFile, Uri filePath);

        /**
         * errorCode is ERROR_PERMISSION with the refused permissions, or ERROR_FILE with an empty
         * list.
         */
        void failed(int errorCode, List<String> deniedPermissions);
    }

    /** The permission was refused. */
    public static final int ERROR_PERMISSION = 1;
    /** The picture could not be read or written. */
    public static final int ERROR_FILE = 2;

    /**
     * Callbacks whose request code is not one of these are ignored, so the activity can forward
     * every code it receives.
     */
    private static final int REQUEST_CAMERA = 0x901;
    private static final int REQUEST_ALBUM = 0x902;
    private static final int REQUEST_PERMISSION = 0x903;

    private final Activity activity;
    private takePictureCallBackListener listener;
    private boolean isTailor;
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;
    /**
     * Set when the camera opens and read when its result arrives. A manager that never opened the
     * camera has it null and ignores a camera result.
     */
    private File cameraFile;
    /** REQUEST_CAMERA or REQUEST_ALBUM, started again once the permissions are granted. */
    private int pendingWay;

    public TakePictureManager(Activity activity) {
        this.activity = activity;
    }

    /** Crop settings: whether to crop, the aspect ratio and the output size. */
    public void setTailor(boolean isTailor, int aspectX, int aspectY, int outputX, int outputY) {
        this.isTailor = isTailor;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    /** Crop settings with cropping on. */
    public void setTailor(int aspectX, int aspectY, int outputX, int outputY) {
        setTailor(true, aspectX, aspectY, outputX, outputY);
    }

    public void setTakePictureCallBackListener(takePictureCallBackListener listener) {
        this.listener = listener;
    }

    public void startTakeWayByCarema() {
        pendingWay = REQUEST_CAMERA;
        // The camera path needs both permissions; one refusal stops it.
        if (requestPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openCamera();
        }
    }

    public void startTakeWayByAlbum() {
        pendingWay = REQUEST_ALBUM;
        if (requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openAlbum();
        }
    }

    /**
     * Returns true only when every permission is already granted. Otherwise it requests just the
     * missing ones and returns false, leaving the launch to onRequestPermissionsResult.
     */
    private boolean requestPermissions(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSION);
        return false;
    }

    private void openCamera() {
        // The current time in milliseconds keeps each capture's file name new, so earlier pictures
        // are not overwritten.
        cameraFile = new File(pictureDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        // getUriForFile throws IllegalArgumentException unless the manifest declares a
        // FileProvider with this authority whose paths cover the cache directory.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes through the content Uri, so it needs these temporary grants.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    private File pictureDir() {
        // getExternalCacheDir returns null when external storage is unavailable; the internal
        // cache is the fallback.
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        return dir;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request arrives with empty results and gets no callback.
        if (requestCode != REQUEST_PERMISSION || grantResults.length == 0) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Example: camera granted and storage refused gives failed(ERROR_PERMISSION,
        // [WRITE_EXTERNAL_STORAGE]), and the camera is not opened.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (!denied.isEmpty()) {
            if (listener != null) {
                listener.failed(ERROR_PERMISSION, denied);
            }
        } else if (pendingWay == REQUEST_CAMERA) {
            openCamera();
        } else if (pendingWay == REQUEST_ALBUM) {
            openAlbum();
        }
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or capture, or a missing listener, produces no callback at all.
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            listener.successful(isTailor, cameraFile, Uri.fromFile(cameraFile));
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            // The album returns a content Uri. Its bytes are copied into a new cache file so the
            // listener always receives a File.
            File outFile = new File(pictureDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(outFile)) {
                byte[] buffer = new byte[8192];
                int n;
                // read blocks until data or end of stream (-1), so the loop ends only at the end.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // Any exception, including a null stream from the resolver, is reported as
                // ERROR_FILE.
                listener.failed(ERROR_FILE, new ArrayList<>());
                return;
            }
            // Success is reported only after both streams are closed, so the copy is complete.
            listener.successful(isTailor, outFile, Uri.fromFile(outFile));
        }
    }
}
