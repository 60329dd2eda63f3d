/*
 * Drives ShouhuoActivity for order R2001 as user 1 with external storage mounted. choose opens an
 * image's source sheet and returns the launched intent, takePhotos feeds a camera result for the
 * left image and an album result for the right one, and shows checks that Glide loaded a bitmap. A
 * pickup succeeds only with both photos, after which the server reports the order picked up and an
 * order.refresh broadcast has gone out.
 */
package com.ly.quanminsudumm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ly.quanminsudumm.activities.ShouhuoActivity;
import com.ly.quanminsudumm.constants.GlobalConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pickup with two photos, and its refusal without them. */
public class PickupTest extends AppTestBase {

    /**
     * Returns the controller rather than the activity, so a test can recreate it.
     */
    private ActivityController<ShouhuoActivity> screen() {
        loggedIn("1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(ShouhuoActivity.class, new Intent(app, ShouhuoActivity.class)
                .putExtra("ordernum", "R2001").putExtra("type", "orderList")).setup();
    }

    private ShouhuoActivity open() {
        ShouhuoActivity a = screen().get();
        idle();
        return a;
    }

    private Intent choose(Activity a, int image, String source) {
        click(a, image);
        sheetRow(source);
        return shadowOf(a).getNextStartedActivity();
    }

    private static boolean shows(Activity a, int image) {
        // A view that is still empty or shows another kind of drawable fails this check, so it
        // passes only once a loaded image is in place.
        return ((ImageView) a.findViewById(image)).getDrawable() instanceof GlideBitmapDrawable;
    }

    private void takePhotos(ShouhuoActivity a, boolean both) throws Exception {
        Intent camera = choose(a, R.id.imgleft, "照相机");
        // The camera result carries no data, so the file is written at the EXTRA_OUTPUT path the
        // activity chose before the result is delivered.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> shows(a, R.id.imgleft));
        if (!both) return;
        Intent album = choose(a, R.id.imgright, "从相册中选择");
        // The album result instead hands back a file URI in the intent data.
        Uri picked = Uri.fromFile(picture(new File(app.getFilesDir(), "album.png")));
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        waitUntil(() -> shows(a, R.id.imgright));
    }

    @Test
    public void pickupWithTwoPhotosMarksOrderPickedUp() throws Exception {
        ShouhuoActivity a = open();
        takePhotos(a, true);
        click(a, R.id.bt);
        waitForToast("取货成功");
        assertTrue(a.isFinishing());
        // A quhuo_status of "1" read back from the order detail confirms the server recorded the
        // pickup.
        assertEquals("1", post(GlobalConstants.order_detail, "uid", "1", "ordernum", "R2001")
                .getAsJsonObject("order").get("quhuo_status").getAsString());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "order.refresh".equals(i.getAction())));
    }

    @Test
    public void cameraPhotoKeptWhenRecreatedMeanwhile() throws Exception {
        ActivityController<ShouhuoActivity> screen = screen();
        Intent camera = choose(screen.get(), R.id.imgright, "照相机");
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // Recreating between launch and result means the new instance must still know where the
        // camera wrote.
        screen.recreate();
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> shows(screen.get(), R.id.imgright));
    }

    @Test
    public void pickupRefusedWithoutBothPhotos() throws Exception {
        ShouhuoActivity a = open();
        click(a, R.id.bt);
        waitForToast("请上传取件图片");
        takePhotos(a, false);
        // Clears the toasts recorded so far, so the second wait cannot pass on the toast left by
        // the first click.
        ShadowToast.reset();
        click(a, R.id.bt);
        waitForToast("请上传取件图片");
        assertFalse(a.isFinishing());
    }
}
