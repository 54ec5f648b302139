package com.mobile.sns.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that can show footer views below its items. Each footer takes a whole row and is
 * counted by the adapter the grid holds: the last row of items is filled up with blank cells,
 * then every footer adds one row of cells, the first holding the footer at the grid's full width.
 */
public class GridViewWithHeaderAndFooter extends GridView {
	private final List<FrameLayout> footers = new ArrayList<FrameLayout>();
	private FooterAdapter footerAdapter;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addFooterView(View v) {
		FrameLayout row = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
						- GridViewWithHeaderAndFooter.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		row.addView(v);
		footers.add(row);
		if (footerAdapter != null) {
			footerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
		super.setAdapter(footerAdapter);
	}

	private int columns() {
		return Math.max(1, getNumColumns());
	}

	private class FooterAdapter extends BaseAdapter {
		private final ListAdapter inner;

		FooterAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		/** Items plus the blank cells that complete their last row. */
		private int itemCells() {
			int n = inner.getCount(), c = columns();
			return (n + c - 1) / c * c;
		}

		@Override
		public int getCount() {
			return itemCells() + footers.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			return position < inner.getCount() ? inner.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < inner.getCount() ? inner.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < inner.getCount() && inner.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < inner.getCount()) {
				return inner.getItemViewType(position);
			}
			int footer = footerAt(position);
			return footer >= 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		/** Index of the footer whose row starts at this position, or -1. */
		private int footerAt(int position) {
			int offset = position - itemCells();
			return offset >= 0 && offset % columns() == 0 ? offset / columns() : -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int count = inner.getCount();
			if (position < count) {
				return inner.getView(position, convertView, parent);
			}
			int footer = footerAt(position);
			if (footer >= 0) {
				return footers.get(footer);
			}
			if (position < itemCells()) {
				// A blank cell as tall as an item, so the row keeps the items' height.
				View blank = inner.getView(count - 1, null, parent);
				blank.setVisibility(View.INVISIBLE);
				return blank;
			}
			// The other cells of a footer row take the footer's height.
			final View row = footers.get((position - itemCells()) / columns());
			return new View(parent.getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
				}
			};
		}
	}
}
