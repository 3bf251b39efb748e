/*
 * A heart image whose liked flag and picture are kept together by setLiked. A tap flips the state
 * first, then tells the listener which way it went.
 */
package com.bririza.miaomiaovr.view.like;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bririza.miaomiaovr.R;

/** A heart that a tap turns red (liked) or grey (unliked), telling its OnLikeListener. */
public class LikeButton extends AppCompatImageView {
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every button starts grey and unliked.
        setLiked(false);
        setOnClickListener(v -> {
            // The state flips before the listener runs, so isLiked() already gives the new value
            // inside liked and unLiked. With no listener, a tap only flips the heart.
            setLiked(!liked);
            if (onLikeListener == null) return;
            if (liked) onLikeListener.liked(this);
            else onLikeListener.unLiked(this);
        });
    }

    /**
     * Setting the state from code changes the image but does not call the listener.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
        setImageResource(liked ? R.mipmap.comment_red_heart : R.mipmap.comment_gray_heart);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        onLikeListener = listener;
    }
}
