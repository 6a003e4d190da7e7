/*
 * A holder that can't be instantiated: its constructor is private and it has no other members.
 */
package ui.helper;

public final class UiHelper {
	
	/** 私有构造函数，防止本类被实例化 */
	private UiHelper() {
		
	}
}
