/*
 * Viewer for one image, built through newInstance, that loads and routes the bitmap as
 * ImageDetailFragment does: long images go to the subsampling view and others to the photo view.
 * Unlike that class, any tap on either view exits. Exiting finishes the activity with the exit
 * animation instead of shrinking the photo back to its thumbnail, though the thumbnail rect and
 * the transform-out listener are still set on the photo view.
 */
package com.galtator.pro.modules.market.detail.img;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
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

public class ImagePageFragment extends Fragment {
    SubsamplingScaleImageView longImage;
    private AnimPhotoView photoView;
    private ProgressBar loadingBar;
    /**
     * Comes from the "imagebean" argument set by newInstance and must be non-null by the time
     * onCreateView runs.
     */
    private ImageBean imageBean;


    public ImagePageFragment() {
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
     * The inner view with id rootView, whose background fades with the photo view's alpha.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The local shadows the field; it is the inflated layout returned to the framework.
        final View rootView = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView =  rootView.findViewById(R.id.image);
        longImage = rootView.findViewById(R.id.longImg);


        this.rootView = rootView.findViewById(R.id.rootView);

        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                Log.e("img", "onViewTap:" + String.valueOf(imageBean));
                    // There is no canExit check here, so any tap on the photo view closes the
                    // screen.
                    exitWithAnimation();
            }
        });
        photoView.setThumbRect(imageBean.getBounds());
        photoView.setAlphaChangeListener(new AnimPhotoView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(int alpha) {

                // For alpha 255 the fraction is 1.0 and the backdrop is opaque black; for alpha 0
                // it is fully transparent.
                ImagePageFragment.this.rootView.setBackgroundColor(alphaColor(alpha / 255f,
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
                // Hiding the unused view leaves only the chosen one on screen.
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
        // A bitmap counts as long only when it is taller than three times its width and taller
        // than the screen: 1000×3500 on a 2000-pixel screen qualifies, while 1000×2500 does not.
        return imgHeight > (imgWidth * 3) && imgHeight > screenHeight;
    }

    public static int alphaColor(float percent, int rgb) {
        // The percentage is clamped to 0–255 before it moves into the alpha byte, so values
        // outside 0 to 1 give a fully transparent or fully opaque color. Any alpha byte already in
        // rgb is masked away.
        return (Math.min(255, Math.max(0, (int) (percent * 255))) << 24) + (0x00ffffff & rgb);
    }


    public static ImagePageFragment newInstance(ImageBean imageBean) {
        ImagePageFragment imageFragment = new ImagePageFragment();
        Bundle bundle = new Bundle();
        // Stored under the same key that onCreate reads. The bean travels as a Parcelable, so its
        // fields are written and rebuilt through ImageBean's parcel code.
        bundle.putParcelable("imagebean", imageBean);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    public void exitWithAnimation() {

        // Exit calls made after the fragment is detached do nothing, instead of reaching for a
        // missing activity.
        if(isAdded() && getActivity() != null) {
            getActivity().finish();

            getActivity().overridePendingTransition(0, R.anim.picture_anim_exit);
        }

    }

}
