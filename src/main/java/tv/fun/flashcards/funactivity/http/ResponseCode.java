/*
 * Integer return codes used across the HTTP layer. Positive values are codes sent by the server,
 * and negative values from -1000 down are produced locally, so the two sets cannot overlap.
 */
package tv.fun.flashcards.funactivity.http;

public class ResponseCode {

    // 成功
    public static final int RET_OK = 200;

    // 公共错误
    public static final int RET_COMMON_ERROR = 400;
    /**
     * Codes 400 to 403 cover general request errors, with 401 meaning unauthorized.
     */
    public static final int RET_PARAMETERS_INCOMPLETE_ERROR = 402;
    /**
     * Here 403 marks a badly formatted parameter, not a forbidden request.
     */
    public static final int RET_PARAMETERS_FORMAT_ERROR = 403;

    // 未授权
    public static final int RET_UNAUTHORIZED = 401;

    // 激活码相关返回码
    public static final int RET_ACCOUNT_UNREGISTER = 1403;
    /**
     * This activation group spans the 400s, the 600s and 1403, so a value's range does not tell
     * its group; compare against the named constants.
     */
    public static final int RET_PHONE_TRANSFER_FAILED = 603;
    public static final int RET_SENDCODE_FAILED = 605;
    public static final int RET_FIND_PWD_FAILED = 606;
    public static final int RET_VERCODE_UPPER_LIMITED = 438;
    public static final int RET_VEROCDE_ERROR = 428;
    public static final int RET_ACCOUNT_EXIST = 439;
    public static final int RET_ACCOUNT_BOUNDED = 608;
    public static final int RET_TICKET_CODE_ERROR = 421;
    public static final int RET_TICKET_CODE_OUT_DATE = 422;
    public static final int RET_TICKET_CODE_EXCESS_TIMES = 418;
    public static final int RET_TICKET_CODE_USED = 446;
    /**
     * Each ticket-code failure has its own value, so callers can report the exact reason.
     */
    public static final int RET_TICKET_CODE_FORBIDDEN = 433;

    // 分发
    public static final int RET_NOT_DISTRIBUTE = 702;//该商品暂时还未授权分发

    // 商品相关返回码
    public static final int RET_PRODUCT_SOLD_OUT = 801;
    public static final int RET_PRODUCT_PRICE_ERROR = 803;

    // 支付相关返回码
    public static final int RET_AUTHORIZED_ALREADY = 807;
    /**
     * The 800s are shared by product and payment codes.
     */
    public static final int RET_PAY_MODE_ERROR = 806;
    public static final int RET_STAR_NOT_ENOUGH = 805;


    //////////////////// 本地定义返回码 ////////////////////

    // 未知错误
    public static final int E_UNKNOWN = -1000;

    // 无返回字段
    public static final int E_NO_RET = -1001;

    // 返回码错误
    public static final int E_RET_ERROR = -1002;

    // 数据格式错误
    public static final int E_DATA_FORMAT_ERROR = -1003;

    // 参数不合法
    public static final int E_PARAM_INVALID = -1005;

    // 令牌不存在
    public static final int E_TOKEN_NOT_EXIST = -1006;

    // 非本平台
    public static final int E_LOCAL_NOT_FUNTV_PLATFORM = -1007;

    // 平台上无账号信息
    public static final int E_LOCAL_ACCOUNT_NOT_EXIST = -1008;
}
