/*
 * Drives BulkAnnotationTask with a PushPluginController whose insertService records "id(label,
 * weight[, more])", and with an annotator whose ResourceProvider logs every URL and throws
 * IOException when there is no reply. Services and their weights come in parallel Vectors. One
 * request names every id. The reply is split into "<snip>"-ended blocks matched by serviceID, and
 * parents are inserted before children, with "more" on every insert except the last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

public class BulkAnnotationTaskTest {
    static {
        // This static block runs before the ppc field of any instance is built, and JUnit builds a
        // new instance, and so a new controller, for each test.
        PushPluginController.singletonCheck = false;
    }

    private final Vector inserted = new Vector();
    private final Vector urls = new Vector();

    private final PushPluginController ppc = new PushPluginController("test", false) {
        protected void insertService(Service s, boolean more) {
            inserted.addElement(s.getNodeId() + "(" + s.getLabel() + ", " + s.getWeight() + (more ? ", more)" : ")"));
        }
    };

    private ServiceAnnotator annotator(final String[] reply) {
        ServiceAnnotator a = new ServiceAnnotator();
        a.start(new ResourceProvider() {
            public String[] loadStrings(String url) throws IOException {
                urls.addElement(url);
                if (reply == null) throw new IOException("offline");
                return reply;
            }

            public byte[] loadBytes(String url) {
                return null;
            }
        }, new TaskQueue(), ppc);
        return a;
    }

    private static Vector of(Object a, Object b) {
        Vector v = new Vector();
        v.addElement(a);
        v.addElement(b);
        return v;
    }

    @Test
    public void oneRequestFillsEachServiceFromItsBlockParentsFirst() {
        String[] reply = { "serviceID=2", "name=Child", "parentId=1", "<snip>", "serviceID=1", "name=Parent", "<snip>" };
        Service child = new Service(2, ppc), parent = new Service(1, ppc);
        // Weights pair with services by position: 5 for the child and 7 for the parent.
        new BulkAnnotationTask(annotator(reply), of(child, parent), of(new Integer(5), new Integer(7))).run();
        assertEquals("https://aq.mw.service.example/client/subscription?id=2&id=1", urls.elementAt(0));
        // Parent 1 is inserted first with its weight 7 and "more", and child 2 is inserted last
        // without it. The child's parentId comes from its reply block.
        assertEquals("[1(Parent, 7, more), 2(Child, 5)]", inserted.toString());
        assertEquals(1, child.getParentId());
    }

    @Test
    public void aFailedFetchInsertsNothing() {
        // A null reply makes loadStrings throw; the single fetch is still logged, but nothing is
        // inserted.
        new BulkAnnotationTask(annotator(null), of(new Service(3, ppc), new Service(4, ppc)), of(new Integer(1), new Integer(1))).run();
        assertEquals(1, urls.size());
        assertEquals(0, inserted.size());
    }

    @Test
    public void aBlockWithoutItsIdFillsNoService() {
        // The first block lacks serviceID and fills nothing. Service 3 gets no block and is left
        // out. Service 1 is the only insert, so it carries no "more".
        String[] reply = { "name=Nameless", "<snip>", "serviceID=1", "name=Parent", "<snip>" };
        new BulkAnnotationTask(annotator(reply), of(new Service(1, ppc), new Service(3, ppc)), of(new Integer(7), new Integer(5))).run();
        assertEquals("[1(Parent, 7)]", inserted.toString());
    }
}
