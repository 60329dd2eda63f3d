/*
 * Starts several account screens one at a time and checks what each shows or returns. These are
 * the balance recharge pop-ups and the detail list they lead to, coupons, addresses, the city
 * picker's result, and the edit chooser's result action. It also checks the passage view built
 * from parcelled parts and the picture path the chooser returns after its activity is recreated.
 * rowText and the getChildCount checks read laid-out children by index, so they see only rows
 * currently laid out, not adapter positions.
 */
package com.ly.quanminsudumm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.quanminsudumm.activities.AddAddressActivity;
import com.ly.quanminsudumm.activities.BlanceActivity;
import com.ly.quanminsudumm.activities.CitySelectActivity;
import com.ly.quanminsudumm.activities.CouponActivity;
import com.ly.quanminsudumm.activities.DetailActivity;
import com.ly.quanminsudumm.activities.EditActivity;
import com.ly.quanminsudumm.activities.MyAddressActivity;
import com.ly.quanminsudumm.activities.ShowActivity;
import com.ly.quanminsudumm.model.PassageModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance with recharge pop-ups, coupons, addresses, city picker, edit chooser and passage view. */
public class PagesTest extends AppTestBase {

    private static String rowText(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void balanceRechargePopupsAndDetailList() throws Exception {
        BlanceActivity balance = start(BlanceActivity.class);
        click(balance, R.id.rl_recharge);
        // Picking 100 and pressing next must close the first pop-up and open a second one whose
        // price text carries the chosen amount.
        PopupWindow first = shadowOf(app).getLatestPopupWindow();
        first.getContentView().findViewById(R.id.tv_100).performClick();
        first.getContentView().findViewById(R.id.bt_next).performClick();
        PopupWindow second = shadowOf(app).getLatestPopupWindow();
        assertTrue(!first.isShowing() && second.isShowing());
        assertEquals("充值金额：¥100", ((TextView) second.getContentView().findViewById(R.id.tv_price)).getText().toString());
        click(balance, R.id.tv_right);
        // waitForStart gives the intent the balance screen launched, so DetailActivity starts as
        // the app would start it; its third laid-out row shows -200.
        DetailActivity detail = start(DetailActivity.class, waitForStart(balance));
        RecyclerView rv = detail.findViewById(R.id.rv);
        assertEquals(3, rv.getChildCount());
        assertEquals("-200", rowText(rv, 2, R.id.tv_price));
    }

    @Test
    public void couponsListedWithHeader() {
        RecyclerView rv = start(CouponActivity.class).findViewById(R.id.rv);
        assertEquals("有5张优惠券即将到期", rowText(rv, 0, R.id.tv_head));
        assertEquals("1折券,满10元可用", rowText(rv, 1, R.id.tv_hint));
        assertEquals("送货券", rowText(rv, 2, R.id.tv_coupon_name));
        // Six adapter items: the header row at child 0, with coupon rows from child 1 on.
        assertEquals(6, rv.getAdapter().getItemCount());
    }

    @Test
    public void addressesListedAndAddAddressOpens() {
        MyAddressActivity addresses = start(MyAddressActivity.class);
        assertEquals(3, ((RecyclerView) addresses.findViewById(R.id.rv)).getChildCount());
        assertEquals("新增地址", text(addresses, R.id.tv_right));
        AddAddressActivity add = start(AddAddressActivity.class);
        assertEquals("新增地址", text(add, R.id.tv_title));
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_right).getVisibility());
    }

    @Test
    public void cityPickedFromProvince() {
        CitySelectActivity picker = start(CitySelectActivity.class);
        ListView provinces = picker.findViewById(R.id.listView1);
        ListView cities = picker.findViewById(R.id.listView2);
        // Before any click, the city list already holds the first province's cities.
        assertEquals("东城区", cities.getAdapter().getItem(0));
        // The province at position 29 is the one whose cities hold the expected name at index 1;
        // idle lets the list update run before it is read.
        provinces.performItemClick(null, 29, 29);
        idle();
        assertEquals("宁波市", cities.getAdapter().getItem(1));
        cities.performItemClick(null, 1, 1);
        // Clicking a city ends the picker with RESULT_OK and the clicked name in the "city" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("宁波市", shadowOf(picker).getResultIntent().getStringExtra("city"));
        assertTrue(picker.isFinishing());
    }

    /**
     * Builds a PassageModel through its Parcelable CREATOR. The write order, type then content,
     * has to match the order CREATOR reads, and setDataPosition(0) rewinds the parcel; without it,
     * reading would start past the written data.
     */
    private static PassageModel part(String type, String content) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(type);
        parcel.writeString(content);
        parcel.setDataPosition(0);
        return PassageModel.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void editChooserReturnsActionAndPassageShown() {
        EditActivity edit = start(EditActivity.class);
        click(edit, R.id.tv_add_passage);
        // Adding a passage returns at once with RESULT_OK and PASSAGE_TYPE as the action,
        // finishing the chooser.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(EditActivity.PASSAGE_TYPE, shadowOf(edit).getResultIntent().getAction());
        assertTrue(edit.isFinishing());

        ArrayList<PassageModel> parts = new ArrayList<>();
        parts.add(part("1", "雨天配送"));
        parts.add(part("2", "请做好货物防水。"));
        ShowActivity show = start(ShowActivity.class, new Intent(app, ShowActivity.class).putParcelableArrayListExtra("list", parts));
        RecyclerView rv = show.findViewById(R.id.rv_show);
        assertEquals("雨天配送", rowText(rv, 0, R.id.tv_title));
        // Type "1" is shown as a visible title, while type "2" puts its text in tv_passage with
        // the title hidden.
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.tv_title).getVisibility());
        assertEquals("请做好货物防水。", rowText(rv, 1, R.id.tv_passage));
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.tv_title).getVisibility());
    }

    /**
     * The intent the chooser last launched, kept so a test can read the camera's EXTRA_OUTPUT
     * after picked() returns.
     */
    private Intent picker;

    /** Picks a picture with a row of the edit chooser's sheet; the system recreates the chooser while the picker is open. */
    private String picked(String row, Intent data) {
        // A fresh chooser is built for each call. The result goes to the instance made by
        // recreate(), not the one that launched the picker, so the chooser must keep what it needs
        // across recreation. The returned value is the "path" extra of its result.
        ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class).setup();
        click(edit.get(), R.id.tv_add_picture);
        sheetRow(row);
        picker = shadowOf(edit.get()).getNextStartedActivity();
        edit.recreate();
        shadowOf(edit.get()).receiveResult(picker, Activity.RESULT_OK, data);
        return shadowOf(edit.get()).getResultIntent().getStringExtra("path");
    }

    @Test
    public void editChooserReturnsCameraAndAlbumPictures() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String shot = picked("照相机", null);
        // The camera case delivers null data, so the path can only come from the output URI the
        // chooser put in its own launch intent.
        assertEquals(((Uri) picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), shot);

        Uri gallery = Uri.parse("content://gallery.example/photos/7");
        // An empty RoboCursor for the album URI gives no row to read a path from, and the chooser
        // answers with an empty path.
        shadowOf(app.getContentResolver()).setCursor(gallery, new RoboCursor());
        assertEquals("", picked("相册", new Intent().setData(gallery)));

        Uri download = Uri.parse("content://com.android.providers.downloads.documents/document/12");
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = download.getAuthority();
        // Registering a provider for DocumentsContract.PROVIDER_INTERFACE with the URI's authority
        // lets the platform treat the download URI as a document URI. With an empty cursor on the
        // media table, the path again comes back empty.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new RoboCursor());
        assertEquals("", picked("相册", new Intent().setData(download)));
    }
}
