package unnamed;

/**
 * Keep-alive timing: ping period and how long to wait for the answer.
 */
public interface PingConfig {
    int getPingPeriodMillis();

    int getTimeToWaitForPingResponseMillis();
}
