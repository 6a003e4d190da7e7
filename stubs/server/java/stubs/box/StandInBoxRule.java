package stubs.box;

// Stand-in box (test code): a JUnit rule that starts the stand-in box (fresh state) before the tests of
// a class and stops it after: `@ClassRule public static StandInBoxRule box = new StandInBoxRule();`

import org.junit.rules.ExternalResource;

public class StandInBoxRule extends ExternalResource {

    private StandInBox box;

    @Override
    protected void before() throws Throwable {
        box = new StandInBox().start(); // waits while another run here holds the box's ports
    }

    @Override
    protected void after() {
        box.stop();
    }

    public BoxState state() {
        return box.state();
    }
}
