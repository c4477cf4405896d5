/*
 * Declares an empty class with no fields or methods.
 */
package dravara.android.xiaomaijia.engine;

public class LoginHandler {
}
