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
 * [hostsFile]; "auto" takes the client's own lookup port, the tracking port is lookupPort + 1. With
 * a hosts file named, it writes "127.0.0.1 <host>" for the socket hosts the client opens, for
 * -Djdk.net.hosts.file (every http:// request reaches HttpStandIn through -Dhttp.proxyHost/Port).
 * A line "relogin <user>" on standard input sends that client [6].
 */
public class StandIns {
    public static void main(String[] args) throws Exception {
        World world = new World(new File(args[2]));
        PushStandIn push = new PushStandIn(world);
        int lookupPort = push.start("auto".equals(args[0]) ? AppConstants.PORT : Integer.parseInt(args[0]));
        int httpPort = new HttpStandIn(world).start(Integer.parseInt(args[1]));
        if (args.length > 3) {
            String hosts = "127.0.0.1 " + URI.create(ServerConfig.socketUrl).getHost() + "\n127.0.0.1 "
                + StringTable.getInstance().describeByte((byte) 15) + "\n";
            try (FileOutputStream out = new FileOutputStream(args[3])) { out.write(hosts.getBytes("UTF-8")); }
        }
        System.out.println("[StandIns] lookup on 127.0.0.1:" + lookupPort + ", tracking on " + push.trackingPort()
            + ", http on 127.0.0.1:" + httpPort);
        // "relogin <user>" on standard input sends that client [6]: drop the token and log in again.
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("relogin ")) System.out.println("[StandIns] relogin: " + push.relogin(line.substring(8).trim()));
        }
    }
}
