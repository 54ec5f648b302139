package com.mobile.sns.wheel.widget;

/**
 * Items of a WheelView taken from an array; each shows as its toString().
 */
public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return index >= 0 && index < items.length && items[index] != null ? items[index].toString() : "";
	}
}
