/*
 * Integer constants for the two history user modes: common 0, child 1.
 */
package tv.fun.orange.favoritedb;

public @interface UserMode {
    //普通模式
    int USER_COMMON = 0;
    //儿童模式
    int USER_CHILD = 1;
}
