/*
 * Shows details for the row selected in a table of defrag file models. A heading bar sits above a
 * stack that switches between a blank page and a details page. The details page holds a status
 * section and a stats area, and the stats area switches between blank and stats in the same way.
 * Table selection events pick the selected model and pass it to the status section. Once
 * setServerDefragManager is called, manager change events reach the status section only when they
 * concern that model. The form toolkit and the manager listener are both released when this
 * composite is disposed.
 */
package com.altevio.psql.utilities.ui.defrag.views;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.defrag.model.AnalyzeOpRecord;
import com.altevio.psql.utilities.ui.defrag.model.DefragChangeAdapter;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModel;
import com.altevio.psql.utilities.ui.defrag.model.DefragOpRecord;
import com.altevio.psql.utilities.ui.defrag.model.ServerDefragManager;
import com.altevio.psql.utilities.ui.monitor.viewers.ViewerBar;
import com.altevio.psql.utilities.ui.utils.UIUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

class DefragDetailsViewer extends Composite implements ISelectionChangedListener {

    /**
     * Switches the outer stack between noDetailsPage and detailsPage; showDetailsPage compares its
     * topControl by identity to skip needless relayouts.
     */
    private StackLayout stackLayout;
    
    private Composite detailsPage;

    private Composite noDetailsPage ;
    
    private TableViewer tableViewer;

    private FormToolkit toolkit;

    private ViewerBar viewerBar;

    private DefragDetailSectionViewers.StatusViewer statusViewer;

    /**
     * Switches the stats area between noStatsPage and the stats viewer's composite; it starts on
     * the blank page and changes only through showStatsViewer.
     */
    private StackLayout statsStackLayout;

    private Composite noStatsPage;

    private DefragDetailSectionViewers.StatsViewer statsViewer;

    /**
     * Model last picked in the table; change events for any other model are dropped. It is never
     * cleared, so after the selection empties while rows remain, events for this model still
     * update the status section.
     */
    private DefragFileModel selectedFileModel;

    public DefragDetailsViewer(TableViewer tableViewer, Composite parent) {
        super(parent, SWT.BORDER);
        this.tableViewer = tableViewer;
        // The toolkit belongs to this composite: the section viewers only receive it, and the
        // dispose listener below frees it.
        toolkit = new FormToolkit(parent.getDisplay());
        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                toolkit.dispose();
            }
        });

        setLayout(UIUtil.createGridLayout(1, false, 5, 5, 0, 2));
        
        viewerBar = new ViewerBar(this);
        viewerBar.setHeadingText(Messages.DEFRAG_DETAILS_VIEWER_HEADING.get());
        viewerBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // ExpandCollapseAction later hides this stack by toggling visibility and the exclude flag
        // of this GridData, so its layout data must stay a GridData.
        Composite stackCls = new Composite(this, SWT.BORDER);
        stackLayout = new StackLayout();
        stackCls.setLayout(stackLayout);
        stackCls.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        noDetailsPage = new BlankPanel(stackCls);
        
        detailsPage = new Composite(stackCls, SWT.NONE);
        detailsPage.setLayout(UIUtil.createGridLayout(2, false, 10, 10, 10, 5));
        detailsPage.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));        
        detailsPage.setLayoutData(GridData.FILL_BOTH);
        
        statusViewer = new DefragDetailSectionViewers.StatusViewer(detailsPage, toolkit, this);
        statusViewer.getComposite().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Second cell of the two-column details grid, beside the status section.
        final Composite statsCls = new Composite(detailsPage, SWT.NONE);
        statsStackLayout = new StackLayout();
        statsCls.setLayout(statsStackLayout);
        statsCls.setLayoutData(new GridData(GridData.FILL_VERTICAL));
        
        noStatsPage = new BlankPanel(statsCls);

        statsViewer = new DefragDetailSectionViewers.StatsViewer(statsCls, toolkit);

        viewerBar.addAction(new ExpandCollapseAction(stackCls));
        
        // The initial page choices come after every viewer is built, because showStatsViewer reads
        // the stats viewer's composite. Both stacks start blank, so nothing shows until a row is
        // selected.
        tableViewer.addSelectionChangedListener(this);
        showStatsViewer(false);
        showDetailsPage(false);
        
        // Empty tab lists keep keyboard traversal out of the status and stats sections.
        statusViewer.getComposite().setTabList(new Control[0]);
        statsViewer.getComposite().setTabList(new Control[0]);
    }   

    /**
     * An empty selection hides the details only when the table has no rows left; if rows remain,
     * the last details stay shown. A non-empty selection shows the details page and uses only the
     * first element, even when several rows are selected.
     */
    public void selectionChanged(SelectionChangedEvent event) {
        StructuredSelection sel = (StructuredSelection) event.getSelection();
        if (sel.isEmpty()) {
            if (tableViewer.getTable().getItemCount() == 0) {
                // There aren't any more files showing.
                showDetailsPage(false);
                
            }
        } else {
            showDetailsPage(true);
            // Set before notifying the status section, because DefragChangeHandler filters every
            // event against this field.
            selectedFileModel = (DefragFileModel) sel.getFirstElement();
            statusViewer.selectionChanged(selectedFileModel);
        } 
    }

    /**
     * Each call registers a new handler and removes it again on dispose. Two calls would register
     * two handlers, and each event would then be handled twice.
     */
    void setServerDefragManager(ServerDefragManager defragManager) {
        final DefragChangeHandler changeHandler = new DefragChangeHandler();
        defragManager.addDefragChangeListener(changeHandler);
        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                defragManager.removeDefragChangeListener(changeHandler);
            }
        });
    }
    
    /**
     * Replaces the heading text set in the constructor.
     */
    void setHeadingText(String serverName) {
        viewerBar.setHeadingText(serverName);
    }
    
    /**
     * Changes topControl only when it differs, so repeating the same flag costs nothing. The deep
     * layout on the stack's parent is what makes the new top control appear, since StackLayout
     * only swaps controls during a layout pass.
     */
    public void showStatsViewer(boolean show) {
        Control contentPain = show ? statsViewer.getComposite() : noStatsPage;
        if (statsStackLayout.topControl != contentPain) {
            statsStackLayout.topControl = contentPain;
            contentPain.getParent().layout(true, true);;
        }
    }
    
    /**
     * Only passes the model to the stats viewer; it does not bring the stats page to the top,
     * which needs showStatsViewer(true).
     */
    public void updateStats(DefragFileModel fileModel) {
        statsViewer.updateStats(fileModel);
    }

    private void showDetailsPage(boolean showDetails) {
        Control contentPain = showDetails ? detailsPage : noDetailsPage;
        if (stackLayout.topControl != contentPain) {
            stackLayout.topControl = contentPain;
            contentPain.getParent().layout(true, true);;
        }
    }
    
    /**
     * White, empty page used as the "nothing to show" top control in both stacks.
     */
    class BlankPanel extends Composite {
    
        BlankPanel(Composite parent) {
            super(parent, SWT.NONE);
            setLayout(new FillLayout());
            setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        }
        
    }
    
    /**
     * Toolbar toggle that starts expanded. Each run flips the state, swaps the icon and tooltip,
     * and hides or shows the given composite.
     */
    class ExpandCollapseAction extends Action {
        private Composite collapseableComp;
        
        private boolean expanded = true;

        ExpandCollapseAction(Composite c) {
            this.collapseableComp = c;
            
            setImageDescriptor(expanded);
            setToolTipText(expanded);
        }
        
        public void run() {
            expanded = !expanded;
            setImageDescriptor(expanded);
            setToolTipText(expanded);

            collapseableComp.setVisible(expanded);
            ((GridData) collapseableComp.getLayoutData()).exclude = !expanded;
            // Lays out from the composite's grandparent; for stackCls this is the container
            // holding this viewer, so the viewer itself is sized again too.
            collapseableComp.getParent().getParent().layout(true, true);            
        }

        /**
         * Overload taking the state: when expanded, the tooltip offers to hide details, and when
         * collapsed, to show them.
         */
        private void setToolTipText(boolean expanded) {
            setToolTipText(expanded ? Messages.DEFRAG_DETAILS_HIDE_DETAILS.get()
                            : Messages.DEFRAG_DETAILS_SHOW_DETAILS.get());
        }
    
        private void setImageDescriptor(boolean expanded) {
            setImageDescriptor(DBNavigatorPlugin.getImageDescriptor(expanded ? "show_handles.png"
                            : "hide_handles.png"));
        }
    
    }

    /**
     * Each callback first drops events arriving after disposal and events for models other than
     * selectedFileModel. It then hands the source's latest operation record to the status section.
     */
    class DefragChangeHandler extends DefragChangeAdapter {

        @Override
        public void analyzeStarted(DefragFileModel source) {
            if (isDisposed())
                return;
            
            if (source != selectedFileModel) 
                // This event isn't relevant for the user's current selection
                return;

            // The latest analyze record decides the branch: pre-analyze, post-analyze, or
            // otherwise an analyze the user started.
            AnalyzeOpRecord op = source.getLatestAnalyzeOp();
            if (op.isPreAnalyzeOp()) {
                statusViewer.showPreAnalyzeStart(op);
            } else if (op.isPostAnalyzeOp()) {
                statusViewer.showPostAnalyzeStart(op);
            } else {
                statusViewer.showUserAnalyzeStart(op);
            }                
        }

        @Override
        public void analyzeEnded(DefragFileModel source) {
            if (isDisposed())
                return;

            if (source != selectedFileModel) 
                // This event isn't relevant for the user's current selection
                return;

            // Same three-way split as analyzeStarted, reporting the end state instead.
            AnalyzeOpRecord op = source.getLatestAnalyzeOp();
            if (op.isPreAnalyzeOp()) {
                statusViewer.showPreAnalyzeEnd(op);
            } else if (op.isPostAnalyzeOp()) {
                statusViewer.showPostAnalyzeEnd(op);
            } else {
                statusViewer.showUserAnalyzeEnd(op);
            }
        }

        @Override
        public void defragStarted(DefragFileModel source) {
            if (isDisposed())
                return;

            if (source != selectedFileModel) 
                // This event isn't relevant for the user's current selection
                return;

            statusViewer.showDefragStart(source.getLatestDefragOp());
        }

        @Override
        public void defragEnded(DefragFileModel source) {
            if (isDisposed())
                return;

            if (source != selectedFileModel) 
                // This event isn't relevant for the user's current selection
                return;

            DefragOpRecord op = source.getLatestDefragOp();
            // The required space is worked out from the same record that is displayed, so the two
            // always match.
            statusViewer.showDefragEnd(op, source.getRequiredSpaceMB(op));
        }

        @Override
        public void defragProgressUpdated(DefragFileModel source) {
            if (isDisposed())
                return;

            if (source != selectedFileModel) 
                // This event isn't relevant for the user's current selection
                return;
            statusViewer.showProgress();
        }

        @Override
        public void defragQueued(DefragFileModel source) {
            if (isDisposed())
                return;

            if (source != selectedFileModel) 
                // This event isn't relevant for the user's current selection
                return;

            statusViewer.showDefragQueued(source.getLatestDefragOp());
        }

        @Override
        public void opCanceled(DefragFileModel source) {
            if (isDisposed())
                return;

            if (source != selectedFileModel) 
                // This event isn't relevant for the user's current selection
                return;

            // Cancellation is shown using the latest defrag record, not the analyze record.
            statusViewer.showOpCancelingStatus(source.getLatestDefragOp());            
        }
    }    
}
