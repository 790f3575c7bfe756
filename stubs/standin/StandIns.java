package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import unnamed.AppConstants;
import unnamed.ServerConfig;
import unnamed.StringTable;

/**
 * Starts the stand-ins of the push server (PushStandIn) and the HTTP services (HttpStandIn) on this
 * machine over one World read from the data file. Args: <lookupPort|auto> <httpPort> <dataFile>
 * [hostsFile [httpsPort]]; "auto" takes the client's own lookup port, the tracking port is
 * lookupPort + 1, HttpStandIn's TLS side takes httpsPort (else any free port, printed). With a hosts
 * file named, it writes "<hostsFile>.p12", the trust store (password HttpStandIn.STORE_PASSWORD) for
 * -Djavax.net.ssl.trustStore, then "127.0.0.1 <host>" for the socket hosts the client opens, for
 * -Djdk.net.hosts.file (every http:// request reaches HttpStandIn through -Dhttp.proxyHost/Port,
 * every https:// one through -Dhttps.proxyHost/Port).
 * A line "relogin <user>" on standard input sends that client [6].
 */
public class StandIns {
    public static void main(String[] args) throws Exception {
        World world = new World(new File(args[2]));
        PushStandIn push = new PushStandIn(world);
        int lookupPort = push.start("auto".equals(args[0]) ? AppConstants.LOOKUP_PORT : Integer.parseInt(args[0]));
        HttpStandIn http = new HttpStandIn(world);
        int httpPort = http.start(Integer.parseInt(args[1]));
        int httpsPort = http.startTls(args.length > 4 ? Integer.parseInt(args[4]) : 0);
        if (args.length > 3) {
            HttpStandIn.writeTrustStore(new File(args[3] + ".p12"));
            String hosts = "127.0.0.1 " + URI.create(ServerConfig.socketUrl).getHost() + "\n127.0.0.1 "
                + StringTable.getInstance().describeByte((byte) 15) + "\n";
            try (FileOutputStream out = new FileOutputStream(args[3])) { out.write(hosts.getBytes("UTF-8")); }
        }
        System.out.println("[StandIns] lookup on 127.0.0.1:" + lookupPort + ", tracking on " + push.trackingPort()
            + ", http on 127.0.0.1:" + httpPort + ", https on 127.0.0.1:" + httpsPort);
        // "relogin <user>" on standard input sends that client [6]: drop the token and log in again.
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("relogin ")) System.out.println("[StandIns] relogin: " + push.relogin(line.substring(8).trim()));
        }
    }
}
