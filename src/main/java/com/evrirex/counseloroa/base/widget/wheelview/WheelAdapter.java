package com.evrirex.counseloroa.base.widget.wheelview;

/**
 * Text-only data source for a wheel: item count, item text by index, and the longest text length.
 */
public interface WheelAdapter {
	
    /**
     * @return 滚轮的个数
     */
    int getItemsCount();
    
    /**
     * 滚轮每一项的文本内容
     * @param indexInArray item所在数组的下标
     * @return 滚轮的文本内容
     */
    String getItem(int indexInArray);
    
    /**
     * @return 数据中的最大字符串的长度
     */
    int getMaximumLength();
}
