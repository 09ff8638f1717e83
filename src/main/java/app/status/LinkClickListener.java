/*
 * Click handler whose kind picks the action: 0 opens a Notice's link, 1 opens data as a URL
 * string, and any other kind passes an AppTheme's id to the owning PreferencesPanel's applyTheme.
 */
package app.status;

public final class LinkClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final SectionBase owner;
    public final Object data;
    public LinkClickListener(SectionBase owner, Object data, int kind) {
        this.kind = kind; this.owner = owner; this.data = data;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (kind) {
            case 0:
                owner.activity.startActivity(
                    new android.content.Intent("android.intent.action.VIEW",
                        android.net.Uri.parse(((edu.berkeley.boinc.rpc.Notice) data).getLink()))
                        .addFlags(268435456));
                break;
            case 1:
                owner.activity.startActivity(
                    new android.content.Intent("android.intent.action.VIEW",
                        android.net.Uri.parse((String) data))
                        .addFlags(268435456));
                break;
            default:
                ((PreferencesPanel) owner).applyTheme.invoke(((AppTheme) data).id);
                break;
        }
    }
}
