package com.android.base.frame.fragment;

/**
 * Lazy fragment without a presenter: BaseLazyFragment under the name its users import.
 */
public abstract class LazyFragment extends BaseLazyFragment {
}
