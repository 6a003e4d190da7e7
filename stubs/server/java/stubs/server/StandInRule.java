package stubs.server;

// Stand-in servers (test code): a JUnit rule that starts the stand-in servers (fresh state) before the
// tests of a class and stops them after: `@ClassRule public static StandInRule servers = new StandInRule();`

import org.junit.rules.ExternalResource;

public class StandInRule extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start();
    }

    @Override
    protected void after() {
        StandInServer.stop();
    }

    public StandInServer server() {
        return server;
    }

    public OwnServers own() {
        return server.own;
    }

    public ContentServers platform() {
        return server.platform;
    }
}
