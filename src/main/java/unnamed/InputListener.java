/*
 * Callback through which a typed answer is handed back as one string.
 */
package unnamed;

/**
 * 输入结果监听。
 */
public interface InputListener {

	void onInput(String answer);
}
