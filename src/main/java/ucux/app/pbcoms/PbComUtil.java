/*
 * Opens the image-scan viewer for a list of images in one of two ways. The first overload builds a
 * ScanEntity and hands it to PBIntentUtl. The others store an IImageScanModel in the
 * ImageScanSingleInstance session and then start ImageScanDetailActivity. Because the intent
 * carries no extras, the model travels only through that session, so newSession must run before
 * startActivity.
 */
package ucux.app.pbcoms;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import ms.frame.imagescan.IImageScanItem;
import ms.frame.imagescan.IImageScanModel;
import ms.frame.imagescan.ImageScanModel;
import ms.frame.imagescan.ImageScanSingleInstance;

import ucux.app.R;
import ucux.app.pbcoms.imagescan.ImageScanDetailActivity;
import ucux.app.utils.PBIntentUtl;
import ucux.frame.bean.ScanEntity;
import ucux.frame.bean.ScanItem;

public class PbComUtil {

    public static void runAlbumPhotoScan(Context context, int position, List<? extends IImageScanItem> datas) {
        ScanEntity scanEntity = new ScanEntity();
        scanEntity.setFirstPosition(position);

        List<ScanItem> scanItems = new ArrayList<>(datas.size());
        ScanItem sItem;
        for (IImageScanItem picturePart : datas) {
            // Each image gets the loading drawable as its placeholder, plus its thumbnail and
            // large URL.
            sItem = new ScanItem(R.drawable.ph_img_loading, picturePart.getThumbImageUrl(), picturePart.getLargeImageUrl(), 0);
            scanItems.add(sItem);
        }

        scanEntity.setItems(scanItems);
        PBIntentUtl.runImageScan(context, scanEntity);
    }

    public static void runAlbumPhotoScan(Context context, IImageScanModel model) {
        ImageScanSingleInstance.newSession(model);
        Intent it = new Intent(context, ImageScanDetailActivity.class);
        context.startActivity(it);
    }

    public static void runAlbumPhotoScan(Context context, int position, String[] menus, List<? extends IImageScanItem> datas) {
        ImageScanModel model = new ImageScanModel(position, menus, datas);
        ImageScanSingleInstance.newSession(model);
        Intent it = new Intent(context, ImageScanDetailActivity.class);
        context.startActivity(it);
    }
}
