/*
 * Base for fragments: keeps the attached Context, inflates getLayoutId() into mView, and calls
 * initData with the fragment's arguments once the view exists, except for BaseLazyFragment
 * subclasses, which this class skips. It also offers helpers that start an activity, with or
 * without extras, and that build a fragment reflectively.
 */
package com.android.base.frame.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.base.frame.mvp.LayoutIdProvider;
import com.android.base.frame.title.ETitleType;

/**
 * Root fragment: inflates getLayoutId() into mView. A plain BaseFragment gets initData once its
 * view exists; BaseLazyFragment calls it itself when first visible.
 */
public abstract class BaseFragment extends Fragment implements LayoutIdProvider {
    protected View mView;
    protected android.content.Context mContext;

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Opens the screen with each map entry as an extra.
     */
    public void open(Class<?> toActivity, java.util.Map<String, ?> extras) {
        android.content.Intent intent = new android.content.Intent(getActivity(), toActivity);
        // extras must not be null; a value that is neither CharSequence nor Parcelable is cast to
        // Serializable, so any other type throws ClassCastException, while a null value passes the
        // cast and is stored as null.
        for (java.util.Map.Entry<String, ?> e : extras.entrySet()) {
            Object v = e.getValue();
            // The checks run in this order, so a value that is both Parcelable and Serializable is
            // stored as Parcelable.
            if (v instanceof CharSequence) intent.putExtra(e.getKey(), (CharSequence) v);
            else if (v instanceof android.os.Parcelable) intent.putExtra(e.getKey(), (android.os.Parcelable) v);
            else intent.putExtra(e.getKey(), (java.io.Serializable) v);
        }
        startActivity(intent);
    }

    protected abstract void initData(@Nullable Bundle savedInstanceState, View parent);

    /**
     * A new fragment of the given class, made with its no-argument constructor.
     */
    public static Fragment newInstance(Class<?> fragmentClass) {
        try {
            // Class.newInstance needs an accessible no-argument constructor; any failure,
            // including an exception thrown by the constructor, is rethrown as
            // IllegalArgumentException with the cause kept.
            return (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot instantiate " + fragmentClass, e);
        }
    }

    protected ETitleType showToolBarType() {
        return ETitleType.NO_TITLE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mView = inflater.inflate(getLayoutId(), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!(this instanceof BaseLazyFragment)) {
            // getArguments() is passed in the savedInstanceState slot, so initData receives the
            // arguments (possibly null), not the saved state.
            initData(getArguments(), mView);
        }
    }

    public void startActivity(Class<?> toActivity) {
        startActivity(new android.content.Intent(getActivity(), toActivity));
    }

    public void open(Class<?> toActivity) {
        startActivity(toActivity);
    }
}
