/*
 * Tests the provider's background reading of children with a facet set whose loadChildren blocks
 * until its latch is released. While a read is pending getChildren returns one placeholder that is
 * not an IFacet; the tests poll getChildren until the filtered real children appear. A
 * facetChanged event makes the provider read the set again, also when it arrives while a read is
 * still running.
 */
package com.altevio.ui.views.navigator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altevio.core.CoreTestSupport;
import com.altevio.core.facets.Facet;
import com.altevio.core.facets.FacetChangeEvent;
import com.altevio.core.facets.FacetRoot;
import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetChangeEvent;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class AsyncNavigatorContentProviderTest {

    /** A set whose children are read only once the test lets it. */
    static class SlowSet extends FacetRoot {
        /**
         * loadChildren blocks on this latch, then inserts "a" and "b"; an interrupt turns into a
         * RuntimeException.
         */
        final CountDownLatch go = new CountDownLatch(1);

        SlowSet() {
            super("slow");
        }

        protected void loadChildren() {
            try {
                go.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            insert(new Facet("a"));
            insert(new Facet("b"));
        }
    }

    @Test
    public void showsThePendingNodeUntilTheChildrenAreRead() throws Exception {
        CoreTestSupport.startCore();
        SlowSet set = new SlowSet();
        // The filter drops "b", so only "a" can appear once the read ends.
        AsyncNavigatorContentProvider provider = new AsyncNavigatorContentProvider() {
            protected boolean filterObject(Object o) {
                return !((IFacet) o).getName().equals("b");
            }
        };

        // loadChildren is still blocked, so the first call returns the placeholder alone, and
        // hasChildren already answers true for the set.
        Object[] first = provider.getChildren(set);
        assertEquals(1, first.length);
        assertFalse(first[0] instanceof IFacet);
        assertTrue(provider.hasChildren(set));

        set.go.countDown();
        Object[] later = first;
        // Polls up to 100 times at 50 ms, about 5 s, until the result is no longer the single
        // placeholder.
        for (int i = 0; i < 100 && later.length == 1 && !(later[0] instanceof IFacet); i++) {
            Thread.sleep(50);
            later = provider.getChildren(set);
        }
        assertArrayEquals(new Object[] { set.getItem("a") }, later);
    }

    @Test
    public void aChangeEventMakesTheSetBeReadAgain() throws Exception {
        CoreTestSupport.startCore();
        SlowSet set = new SlowSet();
        // The latch is released before the provider asks, so the read does not block and both
        // children are expected on the first call.
        set.go.countDown();
        AsyncNavigatorContentProvider provider = new AsyncNavigatorContentProvider();
        assertEquals(2, provider.getChildren(set).length);

        set.insert(new Facet("c"));
        // Inserting "c" alone does not change what the provider returns; only the change event
        // makes it read the set again and show 3.
        assertEquals(2, provider.getChildren(set).length);
        provider.facetChanged(new FacetChangeEvent(set, set.getItem("c"), IFacetChangeEvent.CHANGED));
        assertEquals(3, provider.getChildren(set).length);
    }

    @Test
    public void aChangeWhileTheSetIsReadIsShown() throws Exception {
        CoreTestSupport.startCore();
        SlowSet set = new SlowSet();
        set.go.countDown();
        // reading tells the test that the filter, and so a read, has begun; go holds that read
        // until "c" is inserted and the event is sent.
        final CountDownLatch reading = new CountDownLatch(1);
        final CountDownLatch go = new CountDownLatch(1);
        AsyncNavigatorContentProvider provider = new AsyncNavigatorContentProvider() {
            protected boolean filterObject(Object o) {
                reading.countDown();
                try {
                    go.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return true;
            }
        };
        provider.getChildren(set);
        reading.await();
        set.insert(new Facet("c"));
        provider.facetChanged(new FacetChangeEvent(set, set.getItem("c"), IFacetChangeEvent.CHANGED));
        go.countDown();
        Object[] later = provider.getChildren(set);
        // The read held at the event must not leave a stale result; polling waits up to about 5 s
        // for all three children.
        for (int i = 0; i < 100 && later.length != 3; i++) {
            Thread.sleep(50);
            later = provider.getChildren(set);
        }
        assertEquals(3, later.length);
    }
}
