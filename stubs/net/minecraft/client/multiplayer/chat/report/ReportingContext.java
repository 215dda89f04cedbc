// Stand-in for Minecraft's net.minecraft.client.multiplayer.chat.report.ReportingContext (plain; no game logic).
package net.minecraft.client.multiplayer.chat.report;

public final class ReportingContext {
    /** draftReportHandled: no report draft here, so the quit action runs at once. */
    public void m_261157_(net.minecraft.client.Minecraft minecraft, net.minecraft.client.gui.screens.Screen screen, Runnable quitter, boolean quitToTitle) {
        quitter.run();
    }
}
