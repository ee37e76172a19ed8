package com.quaviro.view;

import java.util.Queue;

/**
 * 点连线监听器
 */
public interface PointPathListener {
	/**
	 * 选择了一条路径
	 * 
	 * @param path
	 * @return 是否接受该路径
	 */
	boolean onPathSelected(Queue<Integer> path);
}
