package tv.fun.com.funnet.stun;

public class PollingThread {
}
