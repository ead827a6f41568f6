/*
 * Stand-in for the hosts that the XA2 client talks to, none of which is available here: it
 * publishes the XA2 service stand-in (XA2Service) on localhost, and serves the directory (an
 * in-memory LDAP server on port 3890) that holds the service's endpoint URL under each
 * env=<Environment>,zone=<SecurityZone>,l=starnet,dc=example,dc=com base.
 *
 * Run: XA2StubServer [port], default port 8089.
 */
package sr.xa2.stub;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.nio.file.Paths;

import javax.xml.ws.Endpoint;

import sr.xa2.client.api.Environment;
import sr.xa2.client.api.SecurityZone;
import sr.xa2.client.api.XA2Client;

public class XA2StubServer {

    public static final int DEFAULT_PORT = 8089;
    public static final int LDAP_PORT = 3890;
    public static final String SEED_FILE = "stubs/jst-templates.txt";

    private static final String BASE_DN = "dc=example,dc=com";
    private static final String BIND_DN = "cn=readonly,ou=AdminGroups,l=CDMaint,dc=example,dc=com";
    private static final String BIND_PASSWORD = "<LDAP_PASSWORD>";

    private final String url;
    private final InMemoryDirectoryServer directory;

    private XA2StubServer(String url, InMemoryDirectoryServer directory) {
        this.url = url;
        this.directory = directory;
    }

    public static void main(String[] args) throws Exception {
        XA2StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("XA2 service stand-in at " + server.getURL() + ", directory at ldap://localhost:" + LDAP_PORT);
        Thread.currentThread().join();
    }

    public static XA2StubServer start(int port) throws Exception {
        String url = "http://localhost:" + port + "/xa2";
        Endpoint.publish(url, new XA2Service(Paths.get(SEED_FILE)));

        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DN);
        config.addAdditionalBindCredentials(BIND_DN, BIND_PASSWORD);
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), LDAP_PORT, null));
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        directory.add("dn: " + BASE_DN, "objectClass: domain", "dc: example");
        directory.add("dn: l=starnet," + BASE_DN, "objectClass: locality", "l: starnet");
        for (SecurityZone zone : SecurityZone.values()) {
            String zoneDN = "zone=" + zone.value() + ",l=starnet," + BASE_DN;
            directory.add("dn: " + zoneDN, "objectClass: top", "zone: " + zone.value());
            for (Environment environment : Environment.values()) {
                String environmentDN = "env=" + environment.value() + "," + zoneDN;
                directory.add("dn: " + environmentDN, "objectClass: top", "env: " + environment.value());
                directory.add("dn: pname=" + XA2Client.XA2_ENDPOINT_URL + "," + environmentDN, "objectClass: top",
                        "pname: " + XA2Client.XA2_ENDPOINT_URL, "pvalue: " + url);
            }
        }
        directory.startListening();
        return new XA2StubServer(url, directory);
    }

    public String getURL() {
        return url;
    }

    public InMemoryDirectoryServer getDirectory() {
        return directory;
    }
}
