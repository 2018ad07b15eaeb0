/*
 * Callbacks for a tapped contact row and its call button.
 */
package sc.afri.guroo.tabs.call;

import com.github.tamir7.contacts.Contact;

public interface OnContactItemClickListener {

    void onContactClick(Contact item);

    void onCallClicked(Contact item);
}
