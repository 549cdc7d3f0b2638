/*
 * Part of the stand-ins for the mediation host's native views (not a host class itself): the
 * pieces NativePlaqueView, NativeMsgView and NativeBannerView are built from, in dark text on a
 * light background.
 */
package com.vimedia.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vimedia.core.common.img.PictureLoader;
import com.vimedia.core.common.ui.DipUtils;

import java.util.List;

final class NativeViewParts {
    static final int BACKGROUND = Color.WHITE;
    private static final int TEXT = Color.rgb(0x21, 0x21, 0x21);
    private static final int TEXT_SECONDARY = Color.rgb(0x55, 0x55, 0x55);
    private static final int PICTURE_BACKGROUND = Color.rgb(0xEE, 0xEE, 0xEE);
    private static final int BUTTON_BACKGROUND = Color.rgb(0xFF, 0xC1, 0x07);

    private NativeViewParts() {
    }

    /**
     * A card that fills its parent: the picture (first of the image list, else the icon) with the
     * close control in its top right corner, then a row of title and description beside a button
     * with the button text.
     */
    static LinearLayout card(Context context, NativeData data, View.OnClickListener onClose) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(BACKGROUND);

        List<String> images = data.getImageList();
        String pictureUrl = images != null && !images.isEmpty() && images.get(0) != null ? images.get(0) : data.getIconBitmapUrl();
        FrameLayout pictureFrame = new FrameLayout(context);
        pictureFrame.addView(picture(context, pictureUrl), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        int closeSize = DipUtils.dip2px(context, 24);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END);
        closeParams.topMargin = closeParams.rightMargin = DipUtils.dip2px(context, 4);
        pictureFrame.addView(closeControl(context, onClose), closeParams);
        card.addView(pictureFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DipUtils.dip2px(context, 6);
        row.setPadding(padding, padding, padding, padding);
        row.addView(texts(context, data), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(button(context, data.getButtonText()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        card.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return card;
    }

    /** A column of the title over the description. */
    static LinearLayout texts(Context context, NativeData data) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(text(context, data.getTittle(), 15, TEXT));
        column.addView(text(context, data.getDesc(), 12, TEXT_SECONDARY));
        return column;
    }

    /** An image view showing the picture at url once PictureLoader has it; blank until then. */
    static ImageView picture(Context context, String url) {
        final ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picture.setBackgroundColor(PICTURE_BACKGROUND);
        if (url != null) {
            PictureLoader.getInstance().getPictureBitmap(context, url, new PictureLoader.PictureBitmapListener() {
                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    picture.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFail(String url, String msg) {
                }
            });
        }
        return picture;
    }

    /** The close control: an ImageView with the app's id img_close showing its drawable tt_close. */
    static ImageView closeControl(Context context, View.OnClickListener onClick) {
        ImageView close = new ImageView(context);
        close.setId(context.getResources().getIdentifier("img_close", "id", context.getPackageName()));
        close.setImageResource(context.getResources().getIdentifier("tt_close", "drawable", context.getPackageName()));
        close.setContentDescription("close");
        close.setOnClickListener(onClick);
        return close;
    }

    /** The button is a plain (not clickable) text view, so a tap reaches the views around it. */
    private static TextView button(Context context, String text) {
        TextView button = text(context, text, 14, TEXT);
        button.setBackgroundColor(BUTTON_BACKGROUND);
        int padding = DipUtils.dip2px(context, 8);
        button.setPadding(2 * padding, padding, 2 * padding, padding);
        return button;
    }

    private static TextView text(Context context, String text, float sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }
}
