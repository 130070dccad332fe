package com.pingan.pingansong.custview.wheel;

/**
 * wheel 话轮类
 */
public interface WheelAdapter {
	/**
	 * 获得item数量
	 *
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * 得到item数据
	 *
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * 获取最大长度
	 *
	 * @return the maximum length of an item
	 */
	public int getMaximumLength();
}
