package tv.fun.orange.bean;

/**
 * The user's account information, as the user-info event carries it.
 */
public class UserInfoBean {
}
