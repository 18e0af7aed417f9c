/*
 * Builds an SWT form with one input per setting of a configuration category, fills it from the
 * settings' current or default values, validates edits as they happen, and writes changed values
 * back. build() sorts the settings and creates a control per type, recording every created control
 * in controlMap and one value-holding control per setting in controlList. Edit listeners route
 * through handleSettingChanged, which adds the control to modifiedFields, adds this form to the
 * shared parentSet and revalidates for the form listener. store() writes only the modified
 * controls and may prompt for a service restart when a setting is not dynamic.
 */
package com.altevio.psql.utilities.ui.config.properties;

import com.altevio.core.products.IService;
import com.altevio.psql.utilities.core.IConfigurationCategory;
import com.altevio.psql.utilities.core.IConfigurationSetting;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.SettingTypeEnum;
import com.altevio.psql.utilities.core.v9.ProductProvider;
import com.altevio.psql.utilities.javadti.Win32Utils;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.services.RestartAllServicesAction;
import com.altevio.ui.layout.SimpleInputData;
import com.altevio.ui.layout.SimpleInputLayout;
import com.altevio.ui.widgets.InputGrid;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class DTISettingsForm
    extends InputGrid
{
    /**
     * Special maximum limits: when a setting's maximum equals one of these, checkNumericField
     * shows a message text as the upper bound and checks the value against Long.MAX_VALUE instead.
     */
    private static final BigInteger RANGE_MEM_LIMIT  = new BigInteger( "-1");
    private static final BigInteger RANGE_DISK_LIMIT = new BigInteger( "-2");
    private static final BigInteger RANGE_LIMIT      = new BigInteger("-129");
    
    private static final BigInteger MIN_VALID_VALUE  = BigInteger.ZERO;
    private static final BigInteger MAX_VALID_VALUE  = BigInteger.valueOf(Long.MAX_VALUE);
    
    private static final String EMPTY_STRING = "";         //$NON-NLS-1$
    private static final String SPACE        = " ";        //$NON-NLS-1$
    private static final String UNDERSCORE   = "_";        //$NON-NLS-1$

    /**
     * May be null, and store() then treats the server as local.
     */
    private IServer                server;
    /**
     * Maps every registered control, including companion controls and the children of composites,
     * to its setting, so that getSetting works for both mouse tracking and value handling.
     */
    private Map                    controlMap   = new HashMap();
    /**
     * One value-holding control per setting, in build order; load() and loadDefaults() walk this
     * list.
     */
    private List                   controlList  = new LinkedList();
    /**
     * Insertion-ordered set of value controls changed since the last load or store; for
     * multi-selects the entry is the CheckList's Table, not the CheckList itself.
     */
    private Set                    modifiedFields = new LinkedHashSet();
    private IConfigurationCategory category;
    /**
     * Shared with other forms: it holds each form that has unsaved changes, and store() checks its
     * size to decide whether to prompt for a restart.
     */
    private Set                    parentSet;
    
    /**
     * Optional; without it, changes are still tracked but never validated.
     */
    private DTISettingsFormListener formListener;
    
    /**
     * Registered on both the CheckList and its table, so it handles events from either source.
     */
    private SelectionListener tableChangeListener = new SelectionAdapter(){
        public void widgetSelected(SelectionEvent e){
            // A check toggle on a row: the event source is the table itself, which is the control
            // recorded in modifiedFields.
            if( e.detail == SWT.CHECK){
                TableItem item = (TableItem)e.item;
                handleSettingChanged((Control)e.getSource(), item);
            }
            else if( e.detail == 2){
                handleSettingChanged(((CheckList)e.getSource()).getTable(), null);
            }
        }
    };

    /**
     * Also fires on programmatic setText, which is why load() clears the modified state after
     * filling the fields.
     */
    private ModifyListener textChangeListener = new ModifyListener(){
        public void modifyText(ModifyEvent e){
            handleSettingChanged((Control)e.getSource(), null);
        }
    };

    private SelectionListener radioChangeListener = new SelectionAdapter(){
        public void widgetSelected(SelectionEvent e){
            // The radio's parent Group is the control registered for a single-select setting, so
            // the group is what gets marked modified.
            handleSettingChanged(((Control)e.getSource()).getParent(), e.getSource());
        }
    };

    private SelectionListener checkboxChangeListener = new SelectionAdapter(){
        public void widgetSelected(SelectionEvent e) {
            handleSettingChanged((Control)e.getSource(), null);
        }
    };

    /**
     * Reports the setting under the pointer to the form listener; it is attached to every control
     * that addSettingToMap registers.
     */
    private MouseTrackListener trackListener = new MouseTrackAdapter(){
        @Override
        public void mouseEnter( MouseEvent event ){
            Object source = event.getSource();
            
            if( source instanceof Control ){
                IConfigurationSetting setting = getSetting((Control)source);
                
                if( formListener != null ){
                    formListener.settingEntered( setting );
                }
            }
        }

        @Override
        public void mouseExit( MouseEvent event ){
            // Leaving any control clears the reported setting.
            if( formListener != null ){
                formListener.settingEntered(null  /* no setting */ );
            }
        }
        
        @Override
        public void mouseHover( MouseEvent event ){
        }
    };

    /**
     * Orders settings by numeric type code; among STRING settings, plain text sorts before
     * directories, which sort before files.
     */
    private static final Comparator comparator = new Comparator(){
        private final int compareStrings( IConfigurationSetting setting, IConfigurationSetting otherSetting ){
            if( setting.getType() == SettingTypeEnum.STRING ){
                int x = 0;
                int y = 0;
                
                // Directory is tested first, so a setting flagged as both a directory and a file
                // ranks as a directory (x = 1).
                if( setting.isDirectoryPath() ){
                    x = 1;
                }
                else if( setting.isFilePath() ){
                    x = 2;
                }
                if( otherSetting.isDirectoryPath() ){
                    y = 1;
                }
                else if( otherSetting.isFilePath() ){
                    y = 2;
                }
                
                // For example, a plain string (x = 0) against a file path (y = 2) returns -1, so
                // the plain string comes first.
                return (x > y) ? 1 : ((x < y) ? -1 : 0 );
            }
            return 0;
        }
        
        public int compare( Object a, Object b ){
            long typeA = ((IConfigurationSetting)a).getType().getType();
            long typeB = ((IConfigurationSetting)b).getType().getType();
            // Settings that tie keep their category order, because Collections.sort is a stable
            // sort.
            return (typeA > typeB) ? 1 : ((typeA < typeB) ? -1 : compareStrings( (IConfigurationSetting)a, (IConfigurationSetting)b ) );
        }
    };

    public DTISettingsForm( IServer server, Composite parent, IConfigurationCategory category, Set parentSet ){
        // Reuses the parent's style bits for this grid.
        super( parent, parent.getStyle() );
        this.category = category;
        this.server   = server;
        this.parentSet = parentSet;

        SimpleInputLayout inputLayout = new SimpleInputLayout(1);
        inputLayout.marginHeight      = 0;
        inputLayout.marginWidth       = 0;
        inputLayout.horizontalSpacing = 6;
        inputLayout.verticalSpacing   = 6;
        inputLayout.minimumWidth      = 0;
        setLayout(inputLayout);
        
        // build() must run first, because load() walks the controls that build() registers.
        build();
        load();
    }
    
    public void setFormListener( DTISettingsFormListener formListener ){
        this.formListener = formListener;
    }

    private void build(){
        IConfigurationSetting[] settings1 = category.getConfigurationSettings();
        IConfigurationSetting[] settings  = new IConfigurationSetting[settings1.length];
        
        // Sorting the copy leaves the category's own array in its original order; Arrays.asList is
        // backed by the copy, so the sort reorders it in place.
        System.arraycopy( settings1, 0, settings, 0, settings1.length );

        Collections.sort( Arrays.asList( settings ), comparator );

        Object value = null;
        
        for (int i = 0; i < settings.length; i++) {
            IConfigurationSetting c = settings[i];
            String settingName = c.getName().toLowerCase();
            settingName = settingName.replaceAll(SPACE, UNDERSCORE);
            
            value = c.getValue();
            // A null value returns from build(), so this setting and every setting sorted after it
            // get no control.
            if (value == null)
                return;
            
            // File and directory strings are tested before plain strings; unknown types fall back
            // to a plain text field.
            if( c.getType() == SettingTypeEnum.BOOLEAN){
                addBoolean( c );
            }
            else if( c.getType() == SettingTypeEnum.LONG ){
                addLong( c );
            }
            else if( ( c.getType() == SettingTypeEnum.STRING )
                     && c.isFilePath() ){
                addFile( c );
            }
            else if( ( c.getType() == SettingTypeEnum.STRING )
                     && c.isDirectoryPath() ){
                addDirectory( c );
            }
            else if( c.getType() == SettingTypeEnum.STRING ){
                addString( c );
            }
            else if( c.getType() == SettingTypeEnum.SINGLE_SELECT ){
                addSingleSelect( c );
            }
            else if( c.getType() == SettingTypeEnum.MULTI_SELECT){
                addMultiSelect( c );
            }
            else{
                addString( c );
            }
        }
    }

    private void addBoolean( final IConfigurationSetting setting ){
        Button c = createCheckbox( setting.getName() );
        
        c.addSelectionListener( checkboxChangeListener );
        
        addSetting( c, setting );
    }

    /**
     * Creates a labelled text field for a numeric setting; its value is validated only later, in
     * checkNumericField.
     */
    private void addLong( final IConfigurationSetting setting ){
        /*
         * display the name of the setting with its units
         */
        String desc = setting.getUnits();

        if( desc.length() == 0 ){
            desc = setting.getName();
        }
        else{
            desc = Messages.UNITS_SPECIFIER_TEXT.get( new Object[]{ setting.getName(), desc } );
        }
        /*
         * limit the input to the number of digits of the maximum value
         */
        int widthHint = 10;
        BigInteger maxValue = setting.getLimitMax();
        
        // The limit follows the digit count of a positive maximum; for example, a maximum of 65535
        // gives a limit of 5 characters. A zero or negative maximum, including the special range
        // constants, keeps the default of 10.
        if( maxValue.signum() == 1 ){
            widthHint = maxValue.toString().length();
        }
        /*
         * create the control
         */
        Control[] controls = createTextArray( desc, widthHint + 1 );
        // Index 1 of the returned array is the text field; it is the control that holds the value.
        Text t = (Text)controls[1];
        
        t.addModifyListener( textChangeListener );
        t.setTextLimit(widthHint);     
      
        // Only the text field goes into controlList, while every element of the array is mapped to
        // the setting.
        addSetting( 1, controls, setting );
    }

    private void addString( final IConfigurationSetting setting ){
        Control[] controls = createTextArray( setting.getName(), 32 );
        Text      t        = (Text)controls[1];

        t.addModifyListener( textChangeListener );
        
        addSetting( 1, controls, setting );
    }
    
    private void addDirectory( final IConfigurationSetting setting ){
        Control[] controls = createTextWithButtonArray( setting.getName(), 32 );
        Text      t        = (Text)controls[1];
        
        SelectionAdapter sa = new SelectionAdapter(){
            public void widgetSelected( SelectionEvent event ){
                // A cancelled dialog returns null and leaves the text as it was; a chosen path is
                // set through setText, which fires textChangeListener and marks the field
                // modified.
                String value = (new DirectoryDialog(t.getShell())).open();
                if( value != null ){
                    t.setText(value.trim());
                }
            }
        };

        ((Button)controls[2]).addSelectionListener( sa );
        ((Text)controls[1]).addModifyListener( textChangeListener );
        
        addSetting( 1, controls, setting );
    }

    private void addFile( final IConfigurationSetting setting ){
        Control[]       controls = createTextWithButtonArray( setting.getName(), 32 );
        final Text      t        = (Text)controls[1];
        
        SelectionAdapter sa = new SelectionAdapter(){
            public void widgetSelected( SelectionEvent event ){
                String value = (new FileDialog(t.getShell())).open();
                if( value != null ){
                    t.setText(value.trim());
                }
            }
        };

      ((Button)controls[2]).addSelectionListener( sa );
        ((Text)controls[1]).addModifyListener( textChangeListener );
        
        // Registers the text field as the value control first, then maps the whole array so the
        // companion controls also report this setting on hover.
        addSetting( t, setting );
        addSettingToMap( controls, setting );
    }

    /**
     * Builds a titled group of radio buttons in three columns, one per choice; the group is the
     * control registered for the setting.
     */
    private void addSingleSelect( final IConfigurationSetting setting ){
        Group g = new Group( this, SWT.NONE );        
        GridLayout gl = new GridLayout();
        gl.numColumns = 3;  
        g.setLayout(gl);
        g.setText( setting.getName() );
     
        // Each choice row holds the label at index 0 and the stored value at index 1.
        final String[][] names = setting.getSelectionChoices();
        Button b;
        
        for( int i = 0; i < names.length; i++ ){
            b = new Button( g, SWT.RADIO );
            b.setText( names[i][0] );
            // The choice value is kept in the button's data; load(), loadDefaults() and
            // storeSetting() compare it against the setting's value.
            b.setData( names[i][1] );
            b.setLayoutData(new GridData());
            b.addSelectionListener( radioChangeListener );
        }
        SimpleInputData data = new SimpleInputData();
        
        data.horizontalSpan = 2;
        g.setLayoutData(data);

        addSetting( g, setting );
    }
    
    /**
     * The CheckList is registered as the setting's control; its table rows are created later, by
     * load() or loadDefaults().
     */
    private void addMultiSelect( final IConfigurationSetting setting ){
        CheckList list = new CheckList(this, SWT.NONE);
        
        list.setText( setting.getName() );
        
        SimpleInputData data = new SimpleInputData();

        data.horizontalSpan = 2;
        data.fillHorizontal = true;  
        list.setLayoutData(data);
        list.getTable().addSelectionListener( tableChangeListener );
        list.addSelectionListener( tableChangeListener );
        
        addSetting( list, setting );
    }
    
    /**
     * Maps each control and recurses into composites, so that nested children resolve to the same
     * setting.
     */
    private void addSettingToMap( Control[] controls, IConfigurationSetting setting ){
        Control control;
        
        for( int i = 0; i < controls.length; i++ ){
            control = controls[i];
            control.addMouseTrackListener( trackListener );
            addSettingToMap( control, setting );
            
            if( control instanceof Composite ){
                addSettingToMap( ((Composite)control).getChildren(), setting );
            }
        }
    }
    
    /**
     * Recursing into composite children lets a hover over any nested control, or a lookup by it,
     * find the owning setting.
     */
    private void addSettingToMap( Control control, IConfigurationSetting setting ){
        controlMap.put(control, setting);
        control.addMouseTrackListener( trackListener );
        
        if( control instanceof Composite ){
            addSettingToMap( ((Composite)control).getChildren(), setting );
        }
    }
    
    /**
     * Single-control settings: the control both holds the value and is mapped to the setting.
     */
    private void addSetting( Control control, IConfigurationSetting setting ){
        controlList.add( control );
        addSettingToMap( control, setting );
    }
    /**
     * Multi-control settings: only controls[key] goes into controlList, while all controls are
     * mapped.
     */
    private void addSetting( int key, Control[] controls, IConfigurationSetting setting ){
        controlList.add( controls[key] );
        addSettingToMap( controls, setting );
    }

    /**
     * Returns null for a control that was never registered.
     */
    private IConfigurationSetting getSetting(Control key){
        return (IConfigurationSetting)controlMap.get(key);
    }

    /**
     * Copies each setting's current value into its control, then resets the dirty state.
     */
    public void load(){
        Iterator it = controlList.iterator();

        while( it.hasNext() ){
            Control c = (Control)it.next();
            IConfigurationSetting setting = getSetting(c);
            
            if( setting.getType() == SettingTypeEnum.BOOLEAN ){
                ((Button)c).setSelection(((Boolean)setting.getValue()).booleanValue());
            }
            else if( setting.getType() == SettingTypeEnum.LONG ){
                ((Text)c).setText(setting.getValue().toString());
            }
            else if( setting.getType() == SettingTypeEnum.STRING ){
                ((Text)c).setText(setting.getValue().toString());
            }
            else if( setting.getType() == SettingTypeEnum.SINGLE_SELECT ){
                // Selects the first radio whose data equals the value; if none matches, no radio
                // is changed.
                Control[] radios = ((Group)c).getChildren();
                
                Object val = setting.getValue();
            
                for( int i = 0; i < radios.length; i++ ){
                    if( radios[i].getData().equals( val ) ){
                        ((Button)radios[i]).setSelection(true);
                        break;
                    }
                }
            }
            else if( setting.getType() == SettingTypeEnum.MULTI_SELECT){
                // Adds one checked or unchecked row per choice; a row is checked when its choice
                // value is in the setting's value set.
                Table table = ((CheckList)c).getTable();
                String[][] items = setting.getSelectionChoices();
                Set vals = (Set)setting.getValue();
                TableItem item;
                 
                for( int i = 0; i < items.length; i++ ){
                    item = new TableItem( table, SWT.CHECK | SWT.LEFT );
                    item.setText( items[i][0] );
                    item.setData( items[i][1] );
                    item.setChecked(vals.contains(items[i][1]));
                }
            }
        }
        // setText above fired modify events that marked fields dirty, so clearing here leaves a
        // freshly loaded form clean.
        modifiedFields.clear();
        parentSet.remove( this );  
   }

    /**
     * Puts default values into the controls and then marks every control modified, so the next
     * store() writes the defaults.
     */
    public void loadDefaults(){
        // Cleared before the fill rather than after, because the explicit handleSettingChanged
        // calls below must leave every field marked modified.
        modifiedFields.clear();
        parentSet.remove( this );  
        
        Iterator it = controlList.iterator();
        while( it.hasNext() ){
            Control c = (Control)it.next();
            IConfigurationSetting setting = getSetting(c);
            
            if( setting.getType() == SettingTypeEnum.BOOLEAN ){
                ((Button)c).setSelection(((Boolean)setting.getDefaultValue()).booleanValue());
            }
            else if( setting.getType() == SettingTypeEnum.LONG ){
                ((Text)c).setText(setting.getDefaultValue().toString());
            }
            else if( setting.getType() == SettingTypeEnum.STRING ){
                ((Text)c).setText(setting.getDefaultValue().toString());
            }
            else if( setting.getType() == SettingTypeEnum.SINGLE_SELECT ){
                Control[] radios = ((Group)c).getChildren();
                
                Object val = setting.getDefaultValue();
            
                // Each radio is set explicitly to selected or unselected; a programmatic
                // setSelection fires no selection event, so the call below records the change.
                for( int i = 0; i < radios.length; i++ ){
                    ((Button)radios[i]).setSelection( radios[i].getData().equals( val ) );
                }
            }
            else if( setting.getType() == SettingTypeEnum.MULTI_SELECT){
                Table table = ((CheckList)c).getTable();
                // Drops the existing rows before the default rows are built.
                table.removeAll();
                
                String[][] items = setting.getSelectionChoices();
                Set vals = (Set)setting.getDefaultValue();
                TableItem item;
                 
                for( int i = 0; i < items.length; i++ ){
                    item = new TableItem( table, SWT.CHECK | SWT.LEFT );
                    item.setText( items[i][0] );
                    item.setData( items[i][1] );
                    item.setChecked(vals.contains(items[i][1]));
                }
            }
            // Multi-selects are recorded by their table, matching what tableChangeListener records
            // and what checkMultiSelect and storeSetting cast to.
            if( setting.getType() == SettingTypeEnum.MULTI_SELECT ){
                handleSettingChanged(((CheckList)c).getTable(), null);
            }
            else{
                handleSettingChanged( c, null );
            }
        }
    }
    
    /**
     * Records the changed control, then revalidates every modified field in the order it was
     * changed.
     */
    private void handleSettingChanged(Control control, Object obj){
        // parentSet and modifiedFields are sets, so repeated edits to the same control add no
        // duplicates.
        parentSet.add( this );
        modifiedFields.add(control);
        
        if( formListener == null ){
            return;
        }
        
        String errorMessage = null;
        // Only numeric and multi-select fields are checked; the first error found is reported and
        // checking stops.
        Iterator i = modifiedFields.iterator();
        
        while( i.hasNext() ){
            control = (Control)i.next();
            IConfigurationSetting setting = getSetting(control);
            SettingTypeEnum       settingType = setting.getType();

            if( settingType == SettingTypeEnum.LONG ){
                errorMessage = checkNumericField( control, setting );
            }
            else if( settingType == SettingTypeEnum.MULTI_SELECT ){
                errorMessage = checkMultiSelect( (Table)control, setting );
            }
            if( errorMessage != null ){
                formListener.settingInvalid( setting, errorMessage );
                break;
            }
        }
        // With no error, a null setting and message tell the listener to clear any earlier error.
        if( errorMessage == null ){
            formListener.settingInvalid( null, null );
        }
    }
    /**
     * Valid as soon as one row is checked; a table with no rows, or none checked, yields an error.
     */
    private String checkMultiSelect( Table table, IConfigurationSetting setting ){
        int limit = table.getItemCount();
        int count;
        
        for( count = 0; count < limit; count++ ){
            if( table.getItem(count).getChecked() ){
                return null;
            }
        }
        return setting.getName() + ": " + Messages.CHECKBOX_EDITOR_INVALID_SEL.get(); //$NON-NLS-1$
    }
    /**
     * Returns null when the text parses and lies within the setting's limits; otherwise it returns
     * a message naming the setting.
     */
    private String checkNumericField( Control control, IConfigurationSetting setting ){
        String error = null;
        Text   t     = ((Text)control);
        
        try{
            // BigInteger parses numbers of any length, so a very large entry gives a range error
            // instead of an overflow; empty or non-numeric text throws and is handled below.
            BigInteger number = new BigInteger( t.getText() );
            
            BigInteger limitMin = setting.getLimitMin();
            BigInteger limitMax = setting.getLimitMax();
            
            // The first test uses the raw limits; the special maximum constants are resolved only
            // after a value fails it.
            if( (number.compareTo( limitMin ) < 0) ||
                (number.compareTo( limitMax ) > 0)){
                String limitMaxStr = "";
                // For example, with a maximum equal to RANGE_MEM_LIMIT and a minimum of 0, an
                // entry of 4096 fails the first test (4096 > -1), then passes once the maximum
                // becomes Long.MAX_VALUE.
                if( limitMax.compareTo( RANGE_MEM_LIMIT ) == 0 ){
                    limitMaxStr = Messages.SETTINGS_RANGE_MEM_LIMIT.get();
                    limitMax = MAX_VALID_VALUE;
                }
                else if( limitMax.compareTo( RANGE_DISK_LIMIT ) == 0 ){
                    limitMaxStr = Messages.SETTINGS_RANGE_DISK_LIMIT.get();
                    limitMax = MAX_VALID_VALUE;
                }
                else if( limitMax.compareTo( RANGE_LIMIT ) == 0 ){
                    limitMaxStr = Messages.SETTINGS_RANGE_LIMIT.get();
                    limitMax = MAX_VALID_VALUE;
                }
                else {                    
                    limitMaxStr = limitMax.toString();
                }
                
                // Rechecks against the possibly replaced maximum; the message shows the limit's
                // text rather than Long.MAX_VALUE.
                if( (number.compareTo( limitMin ) < 0) || (number.compareTo( limitMax ) > 0) ){
                    error = Messages.SETTINGS_INTEGER_RANGE_MSG.get( new String []{ setting.getName(),
                            limitMin.toString(),
                            limitMaxStr } );
                }
            }
        }
        catch( NumberFormatException e ){
            // Reached for empty text or any character BigInteger cannot parse.
            error = setting.getName() + ": " + Messages.SETTINGS_INVALID_NUM_CHARACTER.get(); //$NON-NLS-1$
        }
        return error;
    }

    /**
     * Writes the modified controls to their settings and decides whether and how to restart
     * services.
     */
    public void store( boolean forceRestart ){
        // Nothing changed since the last load or store, so nothing is written and the shared dirty
        // state is left alone.
        if( modifiedFields.isEmpty() ){
            return;
        }
        boolean restart = false;
        
        long id;
        IConfigurationSetting setting;
        Iterator              i = modifiedFields.iterator();

        while( i.hasNext() ){
            Control c = (Control)i.next();
            setting = getSetting( c );
            
            storeSetting( c, setting );
            id = setting.getId();
            
            // One non-dynamic setting is enough to need a restart; once restart is set, the
            // short-circuit skips further lookups.
            if( ! restart && ! category.getConfigurationSetting( id ).isDynamic() ){
                restart = true;
            }
        }
        // Without forceRestart, the restart prompt appears only when this is the only dirty form;
        // each store removes its own form from parentSet at the end.
        if( restart && (forceRestart || (parentSet.size() == 1)) ){
            boolean doManualRestart = true;
            boolean isRemote = false;
            
            // A null server counts as local.
            if( server != null ){
                if( ! server.isLocal() ){
                    isRemote = true; /* show message instead */
                }
            }
            IService[] services = ProductProvider.getServices();
            
            // A local server with known services gets a yes/no prompt; answering no still skips
            // the manual restart notice.
            if( services.length > 0 && ! isRemote ){
                //prompt to restart
                if( MessageDialog.openQuestion( getShell(),
                                                Messages.SETTINGS_SERVICE_RESTART_TITLE.get(),
                                                Messages.SETTINGS_SERVICE_RESTART_MSG.get() ) ){
                    //clear list of modified fields before restarting the services
                    modifiedFields.clear();
                    // modifiedFields was cleared just before this, so the modified state is
                    // already reset when the services restart.
                    new RestartAllServicesAction( services ).run( null );
                }
                doManualRestart = false;
            }
            // Remote servers, and local setups with no services, get an information notice instead
            // of a prompt.
            if( doManualRestart ){
                MessageDialog.openInformation( getShell(),
                                               Messages.SETTINGS_SERVICE_MANUAL_RESTART_TITLE.get(),
                                               Messages.SETTINGS_SERVICE_MANUAL_RESTART_MSG.get() );
                // Only when the client engine is running as an application does this call
                // Win32Utils.unloadWGE.
                if( ProductProvider.isClientEngineRunningAsApp() ){
                    Win32Utils.unloadWGE();
                }
            }
        }
        // Runs on every path that reaches here, so the form is clean after a store whether or not
        // a restart happened.
        parentSet.remove( this );
        modifiedFields.clear();
    }

    /**
     * Copies one control's value into its setting; the cast depends on the setting type, as
     * registered by build().
     */
    private void storeSetting( Control control, IConfigurationSetting setting ){
        if( setting.getType() == SettingTypeEnum.BOOLEAN ){
            setting.setValue(new Boolean(((Button)control).getSelection()));
        }
        else if( setting.getType() == SettingTypeEnum.LONG ){
            // Long.parseLong throws NumberFormatException for empty text or a value beyond the
            // long range, so the field should pass checkNumericField first.
            long val = Long.parseLong(((Text)control).getText());
            
            setting.setValue(Long.valueOf(val));
        }
        else if( setting.getType() == SettingTypeEnum.STRING ){
            setting.setValue(((Text)control).getText());
        }
        else if( setting.getType() == SettingTypeEnum.SINGLE_SELECT){

            Control[] radios = ((Group)control).getChildren();
            
            for( int i = 0; i < radios.length; i++ ){
                
                /*
                 * select setting value
                 */
                if(((Button)radios[i]).getSelection()){
                    // Takes the first selected radio's data; if no radio is selected, the setting
                    // keeps its previous value.
                    setting.setValue( ((Button)radios[i]).getData());
                    break;
                }
            }
        }
        else if( setting.getType() == SettingTypeEnum.MULTI_SELECT){
            Table             table = (Table)control;
            // Builds a new set from the data of the checked rows, so unchecked choices drop out;
            // with no row checked, the value becomes an empty set.
            Set               vals  = new HashSet();
            TableItem[]       items = ((Table)control).getItems();
            
            for( int i = 0; i < items.length; i++ ){
                
                /*
                 * select setting value
                 */
                if( items[i].getChecked() ){
                    vals.add( items[i].getData() );
                }
            }
            setting.setValue(vals);
        }
    }
}
