package com.calvalin.illico.mobile.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.view.CrossFadingImageView;

/**
 * Class helper to load image with {@link com.google.android.imageloader.ImageLoader}
 *
 */
public final class ImageLoaderHelper {

    private ImageLoaderHelper() { }

    /**
     * To download thumbs image
     * @param context An Android context
     * @param view The View associated with url request
     * @param imagePath The image's path
     */
    public static void bindThumbsImage(Context context, ImageView view, String imagePath) {
        bindWithFadeIn(context, view, IllicoConfiguration.getInstance().getThumbsImagePath(), imagePath, true);
    }

    public static void bindThumbsImage16x9(Context context, ImageView view, String imagePath) {
        bindWithFadeIn(context, view, IllicoConfiguration.getInstance().getThumbsImagePath16x9(), imagePath, true);
    }

    /**
     * To download provider logo image
     * @param context An Android context
     * @param view The View associated with url request
     * @param imagePath The image's path
     */
    public static void bindProviderLogo(Context context, ImageView view, String imagePath) {
        bindWithFadeIn(context, view, IllicoConfiguration.getInstance().getProvidersLogoPath(), imagePath, true);
    }

    public static void bindProviderLogo(Context context, ImageView view, String imagePath, boolean hasDefaultImage) {
        bindWithFadeIn(context, view, IllicoConfiguration.getInstance().getProvidersLogoPath(), imagePath, hasDefaultImage);
    }

    /**
     * To download player image
     * @param context An Android context
     * @param view The View associated with url request
     * @param imagePath The image's path
     */
    public static void bindPlayerImage(Context context, ImageView view, String imagePath) {
        bindWithFadeIn(context, view, IllicoConfiguration.getInstance().getPlayerImagePath(), imagePath, true);
    }

    /**
     * To download the image from the detail media with a fading animation.
     * @param context An Android context
     * @param cfiv The View associated with url request
     * @param imagePath The image's path
     */
    public static void bindDetailImage(final Context context, final CrossFadingImageView cfiv, String imagePath) {
        bindWithCrossFade(context, cfiv, IllicoConfiguration.getInstance().getPlayerImagePath(), imagePath);
    }

    /**
     * To download thumbs image
     * @param context An Android context
     * @param view The View associated with url request
     * @param imagePath The image's path
     */
    public static void bindLargeThumbsImage(Context context, ImageView view, String imagePath) {
        bindWithFadeIn(context, view, IllicoConfiguration.getInstance().getLargeThumbsImagePath(), imagePath, true);
    }


    public static void bindLargeThumbsImage16x9(Context context, ImageView view, String imagePath) {
        bindWithFadeIn(context, view, IllicoConfiguration.getInstance().getLargeThumbsImagePath16x9(), imagePath, true);
    }

    /**
     * To download custom image
     * @param context An Android context
     * @param view The View associated with url request
     * @param imagePath The image's path
     */
    public static void bindCustomImage(Context context, ImageView view, String imagePath) {
        bindWithFadeIn(context, view, IllicoConfiguration.getInstance().getCustomImagePath(), imagePath, true);
    }

    public static void bindMenuImage(Context context, ImageView view, String imageName) {
        // Build its full path
        String imageFullPath = new StringBuilder(IllicoConfiguration.getInstance().getBaseImagePath())
                .append(IllicoConfiguration.getInstance().getMenuImagePath())
                .append(imageName)
                .toString();

        // The path is never empty here, because the base and menu paths are always prepended; only
        // a null view skips the bind. Unlike the other binders, imageName is not URI-encoded and
        // no fade or placeholder is applied.
        if (!TextUtils.isEmpty(imageFullPath) && view != null) {
            ImageLoader.get(context).bind(view, imageFullPath, new ImageLoader.Callback() {
                @Override
                public void onImageLoaded(ImageView imageView, String url) {

                }

                @Override
                public void onImageError(ImageView imageView, String url, Throwable error) {
                }
            });
        }
    }

    /**
     * To download given image with fading animation
     * @param context An Android context
     * @param view The View associated with url request
     * @param basePath The base path of the image
     * @param imageName The image's name after encode
     */
    private static void bindWithFadeIn(final Context context, final ImageView view, String basePath, String imageName, final boolean hasDefaultImage) {
        if (!TextUtils.isEmpty(imageName) && view != null) {
            // Build its full path
            StringBuilder imageFullPath = new StringBuilder(IllicoConfiguration.getInstance().getBaseImagePath())
                    .append(basePath)
                    .append(Uri.encode(imageName).toString());

            // The duration is read once and captured by the callbacks, so a load that ends later
            // uses the value in force at bind time.
            final long duration = IllicoConfiguration.getInstance().getImageAnimationDuration();

            ImageLoader.BindResult bindResult = ImageLoader.get(context).bind(view, imageFullPath.toString(), new ImageLoader.Callback() {
                @Override
                public void onImageLoaded(ImageView imageView, String url) {
                    // Fade in only a view left fully transparent, so a view already showing an
                    // image does not flash back to invisible when its image arrives.
                    if (imageView.getAlpha() == 0f) {
                        ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f)
                                .setDuration(duration)
                                .start();
                    }
                }

                @Override
                public void onImageError(ImageView imageView, String url, Throwable error) {
                    // With hasDefaultImage false a failed load leaves the view as it is, including
                    // at alpha 0 if it started that way.
                    if (hasDefaultImage) {
                        imageView.setImageResource(R.drawable.default_illico_thumbnail);
                        if (imageView.getAlpha() == 0f) {
                            ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f)
                                    .setDuration(duration)
                                    .start();
                        }
                    }
                }
            });

            // OK or ERROR means the loader settled the bind at once, so the callback path may not
            // run; reveal the view here too. Other results leave the work to the callback.
            if (bindResult == ImageLoader.BindResult.OK || bindResult == ImageLoader.BindResult.ERROR) {
                if (view.getAlpha() == 0f) {
                    ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
                            .setDuration(duration)
                            .start();
                }
                if (hasDefaultImage && view.getDrawable() == null) {
                    view.setImageResource(R.drawable.default_illico_thumbnail);
                }
            }
        }
    }

    /**
     * To download given image with crossfading animation needs a CrossFadingImageView
     * @param context   An Android context
     * @param cfiv      The View associated with url request and crossfading animation
     * @param basePath  The base path of the image
     * @param imageName The image's name after encode
     */
    private static void bindWithCrossFade(Context context, final CrossFadingImageView cfiv, String basePath, String imageName) {
        if (cfiv == null || TextUtils.isEmpty(imageName))
            return;

        // Build its full path
        String imageFullPath = IllicoConfiguration.getInstance().getBaseImagePath() +  basePath +  Uri.encode(imageName).toString();

        // Check to prevent reloading of the image
        if (!cfiv.isNotSameUrl(imageFullPath))
            return;

        // The URL is recorded before binding, so a second request for the same image while the
        // first is still loading is also skipped.
        cfiv.setUrl(imageFullPath);

        // The load targets the view's incoming layer; crossFade then swaps it with the one
        // currently shown.
        ImageLoader.BindResult bindResult = ImageLoader.get(context).bind(cfiv.getNewView(), imageFullPath, new ImageLoader.Callback() {
            @Override
            public void onImageLoaded(ImageView imageView, String url) {
                cfiv.crossFade();
            }

            @Override
            public void onImageError(ImageView imageView, String url, Throwable error) {
                // The stored URL is cleared on error so a later request for the same URL is not
                // skipped and can retry.
                cfiv.setUrl("");
                imageView.setImageResource(R.drawable.default_illico_thumbnail);
                cfiv.crossFade();
            }
        });

        // A bind settled at once gets its cross-fade here, because the callback may not fire in
        // that case.
        if (bindResult == ImageLoader.BindResult.ERROR) {
            cfiv.setUrl("");
            cfiv.getNewView().setImageResource(R.drawable.default_illico_thumbnail);
        }
        if (bindResult == ImageLoader.BindResult.OK || bindResult == ImageLoader.BindResult.ERROR)
                cfiv.crossFade();

    }

}
