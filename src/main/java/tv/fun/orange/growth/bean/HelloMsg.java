package tv.fun.orange.growth.bean;

import java.io.Serializable;

/**
 * The hello messages a user can send to a friend (the payload of ResGetHelloMsg).
 */
public class HelloMsg implements Serializable {
}
