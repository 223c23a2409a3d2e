/*
 * Full-screen viewer for one image. onCreate reads the ImageBean argument and the screen height,
 * onCreateView wires the tap, fade and exit listeners, and onActivityCreated loads the URL with
 * Glide. A loaded bitmap goes either to the zoomable long-image view or to the animated photo
 * view, and the other view is hidden. Exiting finishes the activity, shrinking the photo back into
 * its thumbnail bounds unless those bounds lie off screen.
 */
package com.galtator.pro.modules.market.detail.img;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.photoview.OnViewTapListener;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.galtator.ggp.R;
import com.galtator.pro.modules.widget.AnimPhotoView;
import com.galtator.utillibrary.DisplayUtils;

import unnamed.ImageTarget;
import unnamed.ResourceCallback;

public class ImageDetailFragment extends Fragment {
    SubsamplingScaleImageView longImage;
    private AnimPhotoView photoView;
    private ProgressBar loadingBar;
    /**
     * Must be non-null by the time onCreateView runs, which dereferences it without a check.
     */
    private ImageBean imageBean;


    public ImageDetailFragment() {
        super();
    }


    int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            imageBean =  getArguments() != null ? (ImageBean) getArguments().getParcelable("imagebean") : null;

        screenHeight = DisplayUtils.getScreenHeight(getActivity());

        Log.e("img", "imageBean:" + imageBean);

    }
    /**
     * Holds the inner view with id rootView, not the inflated layout; its background is the one
     * that fades and is cleared on exit.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local shadows the field and is the tree returned to the framework.
        final View rootView = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView =  rootView.findViewById(R.id.image);
        longImage = rootView.findViewById(R.id.longImg);


        this.rootView = rootView.findViewById(R.id.rootView);

        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                Log.e("img", "onViewTap:" + String.valueOf(imageBean));
                // A tap exits only when the photo view's canExit allows it.
                if (photoView.canExit()) {
                    exitWithAnimation();
                }
            }
        });
        photoView.setThumbRect(imageBean.getBounds());
        photoView.setAlphaChangeListener(new AnimPhotoView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(int alpha) {

                // Alpha arrives as 0 to 255. For example, 128 becomes about 0.502, which
                // alphaColor turns back into alpha 128 on black, a half-transparent backdrop.
                ImageDetailFragment.this.rootView.setBackgroundColor(alphaColor(alpha / 255f,
                        Color.BLACK));
            }
        });
        photoView.setTransformOutListener(new AnimPhotoView.OnTransformOutListener() {
            @Override
            public void onTransformOut() {
              exitWithAnimation();
            }
        });


        longImage.setQuickScaleEnabled(true);
        longImage.setZoomEnabled(true);
        longImage.setPanEnabled(true); //移动
        longImage.setDoubleTapZoomDuration(100); //双击动画时间
        longImage.setMinimumScaleType(2);
        longImage.setDoubleTapZoomDpi(2);
        longImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWithAnimation();
            }
        });

        loadingBar =  rootView.findViewById(R.id.loading);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingBar.setVisibility(View.VISIBLE);
        final ImageTarget<Bitmap> viewTarget  = new ImageTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, ResourceCallback<? super Bitmap> transition) {
                loadingBar.setVisibility(View.GONE);
                if (bitmap == null) {
                    return;
                }
                int bmpWidth = bitmap.getWidth();
                int bmpHeight = bitmap.getHeight();
                // Only one of the two views stays visible, and exitWithAnimation relies on this to
                // tell which one is showing.
                if (isLongImage(bmpWidth, bmpHeight)) {
                    photoView.setVisibility(View.GONE);
                    longImage.setImage(ImageSource.bitmap(bitmap),
                            new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));

                } else {
                    longImage.setVisibility(View.GONE);
                    photoView.setImageBitmap(bitmap);
                }

            }
        };

        Glide.with(this).asBitmap()
                .load(imageBean.getUrl()).into(
                        viewTarget

                );


    }

    public boolean isLongImage(int imgWidth, int imgHeight) {
        // Both limits must hold. A 1080×4000 bitmap on a 2340-pixel screen is long (4000 > 3240
        // and > 2340), while 1080×3000 is not, because 3000 < 3240.
        return imgHeight > (imgWidth * 3) && imgHeight > screenHeight;
    }

    public static int alphaColor(float percent, int rgb) {
        // The clamped percentage becomes the top byte and the low 24 bits of rgb supply the color.
        // The bits never overlap, so the addition acts as OR. For example, 0.5 gives 127, so 0.5
        // on black is 0x7F000000.
        return (Math.min(255, Math.max(0, (int) (percent * 255))) << 24) + (0x00ffffff & rgb);
    }



    public void exitWithAnimation() {
        rootView.setBackgroundColor(0);
        Rect r = imageBean.getBounds();

        // A long image has no thumbnail transform, so the activity finishes at once with the exit
        // animation.
        if(longImage.getVisibility() == View.VISIBLE){
            getActivity().finish();

            getActivity().overridePendingTransition(0, R.anim.picture_anim_exit);

            return;
        }

        // the thumbnail is off screen, so no shrink-back animation
        if(r!=null && (r.top <=0 || r.bottom > screenHeight)) {
            getActivity().finish();

            getActivity().overridePendingTransition(0, R.anim.picture_anim_exit);

        }else {
            // Null bounds also land here. The activity finishes only when the transform completes,
            // with no extra transition because the shrink has already played.
            photoView.transformOut(new AnimPhotoView.MyTransformListener() {
                @Override
                public void onTransformCompleted(AnimPhotoView.Status status) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, 0);

                }
            });
        }



    }

}
