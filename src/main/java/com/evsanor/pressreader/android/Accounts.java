/*
 * Shows the account services as a list, followed by an "authorize" row and, unless the
 * hide_register string resource is "true", a "register" row. The adapter reads the service list
 * once when it is built, and the activity builds a new adapter on every resume and after each
 * deauthorization, so the rows show current names, user names and activation states. Tapping a
 * service row that is not implicitly activated opens a dialog that can deauthorize the device
 * after a network check. Tapping an action row starts authorization or registration and then
 * closes this screen.
 */
package com.evsanor.pressreader.android;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.BaseChecker;
import com.evsanor.pressreader.android.core.DeviceAuthorizationManager;
import com.evsanor.pressreader.android.core.GeneralInfo;
import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.Service;

public class Accounts extends ListActivity
{
    /**
     * Rows 0 to n-1 are services and row n is authorize, where n is the number of services; row
     * n+1, when shown, is register. With 3 services the rows are 0 to 2 for services, 3 for
     * authorize and 4 for register.
     */
    private class AccountsAdapter extends BaseAdapter
    {
        /**
         * Taken when the adapter is built, so the rows do not change until a new adapter replaces
         * this one.
         */
        private Object[]    mServices = Service.getServices().toArray();
        
        public AccountsAdapter()
        {
        }
        
        public int getCount()
        {
            // Two extra rows for authorize and register; when hide_register is "true" the register
            // row at index n+1 is left out. For example, 3 services give 5 rows, or 4 with
            // register hidden.
            int result = mServices.length + 2;
            
            if (Boolean.parseBoolean(getString(R.string.hide_register)))
            {
                --result;
            }
            
            return result;
        }

        /**
         * Rows carry no item data; the click handler works from the view's tag and the position
         * instead.
         */
        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            View result;
            
            if (convertView == null)
                result = LayoutInflater.from(Accounts.this).inflate(R.layout.preference, parent, false);
            else
                result = convertView;
            
            int total = mServices.length;
            Service service;
            
            // Positions past the services are the authorize row (position == total) and the
            // register row (total + 1).
            if (position >= total)
            {
                ((TextView)result.findViewById(R.id.pref_title)).setText(getString((position == total) ? R.string.menu_authorize : R.string.btn_register));
                ((TextView)result.findViewById(R.id.pref_summary)).setText(getString((position == total) ? R.string.menu_authorize_summary : R.string.menu_register_summary));
                
                // In the smart edition both action rows are enabled only while the first service
                // is implicitly activated; the click handler ignores disabled action rows in that
                // edition.
                if (GeneralInfo.isSmartEdition())
                {
                    service = (Service)mServices[0];
                
                    result.findViewById(R.id.pref_title).setEnabled(service.isImplicitlyActivated());
                    result.setEnabled(service.isImplicitlyActivated());
                }
                
                // Cleared because a recycled view may still carry a Service from a service row,
                // and the click handler treats any Service tag as a service row.
                result.setTag(null);
            } 
            else
            {
                service = (Service)mServices[position];
                
                ((TextView)result.findViewById(R.id.pref_title)).setText(service.getName());
                
                TextView tv = (TextView)result.findViewById(R.id.pref_summary);
                tv.setText(service.getUserName());
                tv.setVisibility(View.VISIBLE);
                
                // The tag is how onListItemClick tells a service row from an action row.
                result.setTag(service);
                result.setEnabled(service.isExplicitlyActivated());
                
                if (GeneralInfo.isSmartEdition())
                {
                    result.findViewById(R.id.pref_title).setEnabled(service.isExplicitlyActivated());
                }
            }
            
            
            
            return result;
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.pref_accounts));
        
        if (GlobalConfiguration.SCREEN_SIZE >= 2)
            getListView().setPadding(40, 40, 40, 40);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A fresh adapter rereads the services, so changes made by the authorization or
        // registration screens show when the user comes back.
        setListAdapter(new AccountsAdapter());
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        if (v.getTag() != null && v.getTag() instanceof Service)
        {
            // Shared by both dialog buttons so that only the first press of either one acts; any
            // later press finds it already set.
            final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);
            final Service service = (Service)v.getTag();
            
            // Implicitly activated services get no dialog, and no dialog is shown while the
            // activity is finishing.
            if (!service.isImplicitlyActivated() && !isFinishing())
            {
                new AlertDialog.Builder(this).
                    setTitle(service.getName()).
                    setMessage(service.getUserName()).
                    setPositiveButton(R.string.menu_deauthorize, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (!flag.value)
                                {
                                    flag.value = true;
                                    dialog.dismiss();
                                    
                                    (new NetworkConnectionChecker(Accounts.this)).
                                        setPositiveResult(new BaseChecker.OnPositiveResult()
                                            {
                                                // Runs only when the network check succeeds; a
                                                // progress dialog covers the screen until the
                                                // background work ends.
                                                public void onPositiveResult()
                                                {
                                                    if (!isFinishing())
                                                    {
                                                        final AlertDialog dlg = ProgressDialog.show(Accounts.this, "", getText(R.string.dlg_processing));
                                                        
                                                        new AsyncTask<Void, Void, Void>(){

                                                            @Override
                                                            protected Void doInBackground(Void... params)
                                                            {
                                                                // The service is made active before deauthorizing. A
                                                                // failure in deauthorize is only printed, so
                                                                // onPostExecute still runs and the list still
                                                                // refreshes.
                                                                service.setActive();
                                                                
                                                                try
                                                                {
                                                                    DeviceAuthorizationManager.deauthorize();
                                                                }
                                                                catch (Exception e)
                                                                {
                                                                    e.printStackTrace();
                                                                }
                                                                return null;
                                                            }
                                                            
                                                            @Override
                                                            protected void onPostExecute(Void result)
                                                            {
                                                                if (!isFinishing())
                                                                {
                                                                    // Rebuilding the adapter rereads the services so the
                                                                    // row reflects the new state; the progress dialog is
                                                                    // dismissed only while the activity is still alive.
                                                                    setListAdapter(new AccountsAdapter());
                                                                    
                                                                    if (dlg != null && dlg.isShowing())
                                                                        dlg.dismiss();
                                                                }
                                                            }
                                                        }.execute(new Void[]{null});
                                                    }
                                                }
                                            }
                                        ).check();
                                } 
                            }
                        }
                    ).
                    setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (!isFinishing() && !flag.value)
                                {
                                    flag.value = true;
                                    dialog.dismiss();
                                }
                            }
                        }
                    ).
                    show();
            }
        }
        else if (!GeneralInfo.isSmartEdition() || v.isEnabled())
        {
            // Services size + 1 is the register row's position, matching the adapter's layout; any
            // other action row is the authorize row.
            if (position == Service.getServices().size() + 1)
                Authorization.register(this);
            else {

                startActivity(GApp.sInstance.getPageController().getAuthorization(true));
            }

            // The accounts screen closes after either flow has started.
            finish();
        }
    }
}
