/*
 * Abstract support-library Fragment that subclasses extend to act as a
 * ScrollableHelper.ScrollableContainer.
 */
package com.mobile.sns.view;

import android.support.v4.app.Fragment;

public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer{
}
