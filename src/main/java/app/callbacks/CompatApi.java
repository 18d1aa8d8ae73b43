package app.callbacks;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * CompatApi — Chamadas diretas a APIs da plataforma Android.
 *
 * Cada método encapsula uma única chamada de API do Android SDK
 * (notificações, itens de menu e TextView).
 */
public abstract class CompatApi {

    /**
     * Limpa o texto de configurações da notificação.
     *
     * @param builder builder da notificação.
     * @return o mesmo builder para encadeamento.
     */
    public static Notification.Builder withSettingsTextCleared(Notification.Builder builder) {
        // Passing null removes any settings text set earlier. The same builder is returned, so
        // calls can be chained.
        return builder.setSettingsText(null);
    }

    /**
     * Cria um {@link Notification.Builder} associado ao canal informado.
     *
     * @param context   contexto da aplicação.
     * @param channelId ID do canal de notificação.
     * @return novo builder configurado com o canal.
     */
    public static Notification.Builder createBuilder(Context context, String channelId) {
        // This constructor ties the notification to a channel ID. On Android 8.0 and later, a
        // notification without a channel is not shown.
        return new Notification.Builder(context, channelId);
    }

    /**
     * Retorna o canal de disponibilidade do gerenciador de notificações.
     *
     * @param manager gerenciador de notificações do sistema.
     * @return {@link NotificationChannel} existente ou {@code null} se ainda não criado.
     */
    public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
        // The ID must match the string in createAvailabilityChannel exactly. Otherwise this lookup
        // never finds that channel and returns null.
        return manager.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * Cria o canal de notificação de disponibilidade do GMS.
     *
     * @param name nome visível do canal nas configurações do sistema.
     * @return novo {@link NotificationChannel} configurado com importância HIGH.
     */
    public static NotificationChannel createAvailabilityChannel(String name) {
        // The importance only applies when the channel is first registered. After that the system
        // keeps the user's setting, so changing IMPORTANCE_HIGH here does not affect an existing
        // channel.
        return new NotificationChannel(
                "com.google.android.gms.availability",
                name,
                NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Define o comportamento de alerta do grupo da notificação como
     * {@link Notification#GROUP_ALERT_ALL}.
     *
     * @param builder builder da notificação.
     */
    public static void setGroupAlertDefault(Notification.Builder builder) {
        // With GROUP_ALERT_ALL, both the group summary and its children may make sound or vibrate.
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    /**
     * Define o atalho numérico de um item de menu (teclado físico).
     *
     * @param item      item de menu alvo.
     * @param shortcut  caractere do atalho.
     * @param modifiers modificadores.
     */
    public static void setMenuNumericShortcut(MenuItem item, char shortcut, int modifiers) {
        // modifiers is a KeyEvent META_* bit mask. This two-argument overload exists only from API
        // 26.
        item.setNumericShortcut(shortcut, modifiers);
    }

    /**
     * Define o atalho alfabético de um item de menu (teclado físico).
     *
     * @param item      item de menu alvo.
     * @param shortcut  caractere do atalho.
     * @param modifiers modificadores.
     */
    public static void setMenuAlphabeticShortcut(MenuItem item, char shortcut, int modifiers) {
        item.setAlphabeticShortcut(shortcut, modifiers);
    }

    /**
     * Define o tooltip text de um item de menu.
     *
     * @param item    item de menu alvo.
     * @param tooltip texto do tooltip.
     */
    public static void setMenuTooltip(MenuItem item, CharSequence tooltip) {
        item.setTooltipText(tooltip);
    }

    /**
     * Define a tinta (tint) do ícone de um item de menu com uma ColorStateList.
     *
     * @param item     item de menu alvo.
     * @param colorList lista de cores.
     */
    public static void setMenuIconTint(MenuItem item, ColorStateList colorList) {
        // The mode set by setMenuIconTintMode decides how this color list is blended over the
        // icon.
        item.setIconTintList(colorList);
    }

    /**
     * Define o PorterDuff.Mode do tint do ícone de um item de menu.
     * <p>
     * Acompanha {@link #setMenuIconTint(MenuItem, ColorStateList)}:
     * o modo define como o tint é aplicado sobre o drawable.
     *
     * @param item item de menu alvo.
     * @param mode modo de aplicação do tint.
     */
    public static void setMenuIconTintMode(MenuItem item, PorterDuff.Mode mode) {
        item.setIconTintMode(mode);
    }

    /**
     * Define a descrição de conteúdo de um item de menu para leitores de tela.
     *
     * @param item     item de menu alvo.
     * @param description descrição para acessibilidade.
     */
    public static void setMenuContentDescription(MenuItem item, CharSequence description) {
        item.setContentDescription(description);
    }

    /**
     * Configura a fonte de um TextView com variações de fonte (font variation settings).
     *
     * @param tv       TextView alvo.
     * @param settings string de configurações de variação da fonte.
     */
    public static void setTextFontVariation(TextView tv, String settings) {
        // settings uses the CSS font-variation-settings syntax, for example "'wght' 700". Only
        // axes the current font supports have any effect.
        tv.setFontVariationSettings(settings);
    }

    /**
     * Configura auto-sizing do texto com preset sizes em pixels.
     *
     * @param tv        TextView alvo.
     * @param pxPresets tamanhos pré-definidos em pixels.
     */
    public static void setTextAutoSizePresets(TextView tv, int[] pxPresets) {
        // The sizes are read as raw pixels, not sp or dp, so callers must apply screen density
        // themselves.
        tv.setAutoSizeTextTypeUniformWithPresetSizes(pxPresets,
                TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Configura auto-sizing do texto com intervalo uniforme.
     *
     * @param tv  TextView alvo.
     * @param min tamanho mínimo em pixels.
     * @param max tamanho máximo em pixels.
     * @param step granularidade em pixels.
     */
    public static void setTextAutoSizeUniform(TextView tv, int min, int max, int step) {
        // All three values are pixels. Example: min 12, max 48, step 4 lets the text take 12, 16,
        // 20 … 48 px. The platform rejects min <= 0, max <= min or step <= 0 with
        // IllegalArgumentException.
        tv.setAutoSizeTextTypeUniformWithConfiguration(min, max, step,
                TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Remove o shortcutId de um Notification.Builder.
     *
     * @param builder builder da notificacao.
     * @return o mesmo builder para encadeamento.
     */
    public static Notification.Builder withShortcutIdCleared(
            Notification.Builder builder) {
        // null removes the link between the notification and a launcher shortcut.
        return builder.setShortcutId(null);
    }

    /**
     * Remove o badgeIcon de um Notification.Builder.
     *
     * @param builder builder da notificacao.
     * @return o mesmo builder para encadeamento.
     */
    public static Notification.Builder withBadgeIconNone(
            Notification.Builder builder) {
        // Asks the launcher to show no icon in the badge for this notification. Launchers may
        // ignore this hint.
        return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    /**
     * Define o tempo limite (timeout) da notificação como zero.
     *
     * @param builder builder da notificacao.
     * @return o mesmo builder para encadeamento.
     */
    public static Notification.Builder withTimeoutDisabled(
            Notification.Builder builder) {
        // 0 is the default timeout, meaning the system never cancels the notification on its own.
        return builder.setTimeoutAfter(0);
    }
}
