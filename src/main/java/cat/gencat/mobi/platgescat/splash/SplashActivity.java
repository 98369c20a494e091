/*
 * Runs the startup sequence on screen: the presenter decides each step, and this activity only
 * draws it and reports user actions back. onCreate applies the saved language to resources and
 * analytics, fills the legal overlay with text for that language, then creates the presenter and
 * calls init, so all view fields must be bound before init runs. Each step (a timed splash image,
 * the legal notice, the help image or the network dialog) ends by calling back into the presenter
 * through finishSplash, closeLegalScreen or closeHelpScreen. The presenter then picks the next
 * step, until launchMainActivity replaces this activity with MainActivity.
 */
package cat.gencat.mobi.platgescat.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;
import cat.gencat.mobi.platgescat.settings.LangManager;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SplashActivity extends AppCompatActivity implements SplashContract.View {

    /**
     * Shows the launch image; displaySecondSplash swaps in downloaded splash images, and
     * displayLegalScreen hides it.
     */
    private ImageView mSplashImageView;
    /**
     * Full-screen help picture, made visible only by displayHelpScreen; a tap on it ends the help
     * step.
     */
    private ImageView mHelpImageView;
    /**
     * Created in onCreate after the views are bound; every callback below forwards to it.
     */
    private SplashPresenter mPresenter;
    /**
     * Container of the legal notice; setTexts fills its title, body and button before it is ever
     * shown, and the button hides it again.
     */
    private ConstraintLayout mLegalScreen;
    private TextView mTitleLegalScreen;
    /**
     * Shows the notice body as HTML through loadData.
     */
    private WebView mContentLegalScreen;
    private Button mAcceptLegalScreen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Runs before any text is set, so that resource lookups made afterwards, such as the
        // network dialog strings, resolve in the saved language.
        setUpLang();
        mSplashImageView = findViewById(R.id.splashImageView);
        mHelpImageView = findViewById(R.id.helpImageView);
        mLegalScreen = findViewById(R.id.legalScreen);
        mTitleLegalScreen = findViewById(R.id.titleLegalScreen);
        mContentLegalScreen = findViewById(R.id.contentLegalScreen);
        mAcceptLegalScreen = findViewById(R.id.aceptLegalScreen);
        // Needs the legal views found above, and writes into them on every launch, even when the
        // notice was accepted earlier and will not be shown.
        setTexts();
        // The constructor registers the presenter as the icons listener, so from here on
        // onIconsUpdated can call back into this activity.
        mPresenter = new SplashPresenter(this);
        // When the legal notice or help was seen on an earlier run, init advances the sequence at
        // once, which already uses the views; on a first run it waits for the icons update.
        mPresenter.init();
    }

    /**
     * Reads the saved language code once, applies it to this activity's resources through
     * LangManager and reports it to analytics.
     */
    private void setUpLang(){
        String lang = AppPreferences.getInstance().getPrefLang();
        LangManager.updateResourcesLanguages(this, lang);
        sendLangToAnalytics(lang);
    }

    /**
     * Picks the legal title, HTML body and button label by the saved language code, compared
     * ignoring case: "en", "ca" and "fr" have their own text, and any other code, "es" included,
     * falls to the Spanish branch. The code is read again for each test and must not be null,
     * because calling equalsIgnoreCase on null throws NullPointerException.
     */
    private void setTexts(){
        if(AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("en")) {
            mTitleLegalScreen.setText("Processing of personal data");
            // Accented characters in the markup are written as HTML entities; the last two
            // arguments are the MIME type and encoding handed to the WebView.
            mContentLegalScreen.loadData("<p>The Generalitat de Catalunya guarantees the right to the protection of personal data under the terms established by Regulation (EU) 2016/679, of the European Parliament and of the Council on the protection of individuals with regard to data processing personal and the free circulation of these data, implementing the necessary security measures and appropriate to the type of personal data. The purpose of this privacy policy is to inform you of what information we collect, why we collect it and how we treat it. The information is not shared with third parties.</p>\r\n" +
                    "<ul>\r\n" +
                    "<li>Location: With your prior consent, we collect information about your location when you use our services. This allows us to offer, for example, information about the nearest beach, to make personalized notifications and to show on the map all the available data of the beach. You can activate or deactivate your location information from the configuration of your mobile device. User preferences are saved internally on the device and when the user uninstalls the application these preferences are deleted.</li>\r\n" +
                    "<li>Share content: The application allows you to share some content such as, send by email or whatsapp a beach previously selected. This information is only used for the purpose of the own sharing and is not stored. User preferences are saved inte\r\n" +
                    "ally on the device and when the user uninstalls the application these preferences are deleted.</li>\r\n" +
                    "<li>Language: You can configure the display language of the application, available in Catalan, Spanish, English and French, as well as change it at any time. User preferences are saved internally on the device and when the user uninstalls the application these preferences are deleted.</li>\r\n" +
                    "<li>Favorites: The application allows you to configure a list of favorite beaches. User preferences are saved internally on the device and when the user uninstalls the application these preferences are deleted.</li>\r\n" +
                    "</ul>","text/html","UTF-8" );
            mAcceptLegalScreen.setText("I accept");
        } else if(AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("ca")) {
            mTitleLegalScreen.setText("Tractament dades personals");
            mContentLegalScreen.loadData("<p>La Generalitat de Catalunya garanteix el dret a la protecci&oacute; de les dades personals en el termes establerts pel Reglament (UE) 2016/679, del Parlament Europeu i del Consell relatiu a la protecci&oacute; de les persones f&iacute;siques pel que fa al tractament de dades personals i a la lliure circulaci&oacute; d&rsquo;aquestes dades, implementant les mesures de seguretat necess&agrave;ries i adequades al tipus de dades personals.<br />L'objectiu d'aquesta pol&iacute;tica de privadesa &eacute;s informar-vos de quina informaci&oacute; recopilem, per qu&egrave; la recopilem i com la tractem. La informaci&oacute; no es comparteix amb tercers.</p>\r\n" +
                    "<ul>\r\n" +
                    "<li>Ubicaci&oacute;: Amb el vostre consentiment previ, recopilem informaci&oacute; sobre la vostra ubicaci&oacute; quan utilitzeu els nostres serveis. Aix&ograve; ens permet oferir-vos, per exemple, informaci&oacute; sobre la platja m&eacute;s propera, per fer-vos notificacions personalitzades i per mostrar-vos al mapa totes les dades disponibles de la platja. La informaci&oacute; de la vostra ubicaci&oacute; la podeu activar o desactivar des de la configuraci&oacute; del vostre dispositiu m&ograve;bil. Les prefer&egrave;ncies d'usuari es desen internament al dispositiu i quan l&rsquo;usuari es desinstal&middot;la l&rsquo;aplicaci&oacute; aquestes prefer&egrave;ncies s'esborren.</li>\r\n" +
                    "<li>Compartir continguts: L&rsquo;aplicaci&oacute; us permet compartir alguns continguts com per exemple, enviar per correu electr&ograve;nic o per whatsapp una platja pr&egrave;viament seleccionada. Aquesta informaci&oacute; nom&eacute;s s&rsquo;utilitza amb l&rsquo;objectiu de la pr&ograve;pia compartici&oacute; i no s&rsquo;emmagatzema. Les prefer&egrave;ncies d'usuari es desen internament al dispositiu i quan l&rsquo;usuari es desinstal&middot;la l&rsquo;aplicaci&oacute; aquestes prefer&egrave;ncies s'esborren.</li>\r\n" +
                    "<li>Idioma: Podeu configurar-vos l&rsquo;idioma de visualitzaci&oacute; de l&rsquo;aplicaci&oacute;, disponible en catal&agrave;, castell&agrave;, angl&egrave;s i franc&egrave;s, a m&eacute;s de canviar-lo en qualsevol moment. Les prefer&egrave;ncies d'usuari es desen inte\r\n" +
                    "ament al dispositiu i quan l&rsquo;usuari es desinstal&middot;la l&rsquo;aplicaci&oacute; aquestes prefer&egrave;ncies s'esborren.</li>\r\n" +
                    "<li>Preferits: L&rsquo;aplicaci&oacute; permet configurar una llista de platges preferides. Les prefer&egrave;ncies d'usuari es desen inte\r\n" +
                    "ament al dispositiu i quan l&rsquo;usuari es desinstal&middot;la l&rsquo;aplicaci&oacute; aquestes prefer&egrave;ncies s'esborren.</li>\r\n" +
                    "</ul>","text/html","UTF-8" );
            mAcceptLegalScreen.setText("D\u2019acord");
        }else if(AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("fr")) {
            mTitleLegalScreen.setText("Traitement des données personnelles");
            mContentLegalScreen.loadData("<p>La Generalitat de Catalunya garantit le droit &agrave; la protection des donn&eacute;es &agrave; caract&egrave;re personnel dans les termes du r&egrave;glement (UE) 2016/679 du Parlement europ&eacute;en et du Conseil relatif &agrave; la protection des personnes &agrave; l'&eacute;gard du traitement des donn&eacute;es. personnelle et la libre circulation de ces donn&eacute;es, en mettant en &oelig;uvre les mesures de s&eacute;curit&eacute; n&eacute;cessaires et appropri&eacute;es au type de donn&eacute;es personnelles. La pr&eacute;sente politique de confidentialit&eacute; a pour but de vous informer des informations que nous recueillons, pourquoi nous les recueillons et comment nous les traitons. Les informations ne sont pas partag&eacute;es avec des tiers.</p>\r\n" +
                    "<ul>\r\n" +
                    "<li>Lieu: avec votre consentement pr&eacute;alable, nous recueillons des informations sur votre lieu lorsque vous utilisez nos services. Cela nous permet par exemple d&rsquo;offrir des informations sur la plage la plus proche, de faire des notifications personnalis&eacute;es et d&rsquo;afficher sur la carte toutes les donn&eacute;es disponibles de la plage. Vous pouvez activer ou d&eacute;sactiver les informations de votre position depuis la configuration de votre appareil mobile. Les pr&eacute;f&eacute;rences utilisateur sont enregistr&eacute;es en interne sur le p&eacute;riph&eacute;rique et, lorsque l'utilisateur d&eacute;sinstalle l'application, ces pr&eacute;f&eacute;rences sont supprim&eacute;es.</li>\r\n" +
                    "<li>Partager du contenu: L'application vous permet de partager du contenu tel que, envoyer par email ou WhatsApp une plage pr&eacute;c&eacute;demment s&eacute;lectionn&eacute;e. Ces informations sont uniquement utilis&eacute;es aux fins du partage et ne sont pas stock&eacute;es. Les pr&eacute;f&eacute;rences utilisateur sont enregistr&eacute;es en interne sur le p&eacute;riph&eacute;rique et, lorsque l'utilisateur d&eacute;sinstalle l'application, ces pr&eacute;f&eacute;rences sont supprim&eacute;es.</li>\r\n" +
                    "<li>Langue: vous pouvez configurer la langue d'affichage de l'application, disponible en catalan, espagnol, anglais et fran&ccedil;ais, ainsi que la modifier &agrave; tout moment. Les pr&eacute;f&eacute;rences utilisateur sont enregistr&eacute;es en interne sur le p&eacute;riph&eacute;rique et, lorsque l'utilisateur d&eacute;sinstalle l'application, ces pr&eacute;f&eacute;rences sont supprim&eacute;es.</li>\r\n" +
                    "<li>Favoris: l'application vous permet de configurer une liste de plages pr&eacute;f&eacute;r&eacute;es. Les pr&eacute;f&eacute;rences utilisateur sont enregistr&eacute;es en interne sur le p&eacute;riph&eacute;rique et, lorsque l'utilisateur d&eacute;sinstalle l'application, ces pr&eacute;f&eacute;rences sont supprim&eacute;es.</li>\r\n" +
                    "</ul>","text/html","UTF-8" );
            mAcceptLegalScreen.setText("D\u2019accord");
        }else {
            mTitleLegalScreen.setText("Tratamiento datos personales");
            mContentLegalScreen.loadData("<p>La Generalitat de Catalunya garantiza el derecho a la protecci&oacute;n de los datos personales en los t&eacute;rminos establecidos por el Reglamento (UE) 2016/679, del Parlamento Europeo y del Consejo relativo a la protecci&oacute;n de las personas f&iacute;sicas en lo que respecta al tratamiento de datos personales ya la libre circulaci&oacute;n de estos datos, implementando las medidas de seguridad necesarias y adecuadas al tipo de datos personales. El objetivo de esta pol&iacute;tica de privacidad es informarle de qu&eacute; informaci&oacute;n recopilamos, por qu&eacute; la recopilamos y como la tratamos. La informaci&oacute;n no se comparte con terceros.&nbsp;</p>\r\n" +
                    "<ul>\r\n" +
                    "<li>Ubicaci&oacute;n: Con su consentimiento previo, recopilamos informaci&oacute;n sobre su ubicaci&oacute;n cuando utilice nuestros servicios. Esto nos permite ofrecer, por ejemplo, informaci&oacute;n sobre la playa m&aacute;s cercana, para hacer notificaciones personalizadas y para mostrar en el mapa todas los datos disponibles de la playa. La informaci&oacute;n de su ubicaci&oacute;n la puede activar o desactivar desde la configuraci&oacute;n de su dispositivo m&oacute;vil. Las preferencias de usuario se guardan internamente en el dispositivo y cuando el usuario se desinstala la aplicaci&oacute;n estas preferencias se borran.</li>\r\n" +
                    "<li>Compartir contenidos: La aplicaci&oacute;n le permite compartir algunos contenidos como por ejemplo, enviar por correo electr&oacute;nico o por whatsapp una playa previamente selecionada. Esta informaci&oacute;n s&oacute;lo se utiliza con el objetivo de la propia compartici&oacute;n y no se almacena. Las preferencias de usuario se guardan internamente en el dispositivo y cuando el usuario se desinstala la aplicaci&oacute;n estas preferencias se borran.</li>\r\n" +
                    "<li>Idioma: Se puede configurar el idioma de visualizaci&oacute;n de la aplicaci&oacute;n, disponible en catal&aacute;n, castellano, ingl&eacute;s y franc&eacute;s, adem&aacute;s de cambiarlo en cualquier momento. Las preferencias de usuario se guardan internamente en el dispositivo y cuando el usuario se desinstala la aplicaci&oacute;n estas preferencias se borran.</li>\r\n" +
                    "<li>Favoritos: La aplicaci&oacute;n permite configurar una lista de playas favoritas. Las preferencias de usuario se guardan inte\r\n" +
                    "amente en el dispositivo y cuando el usuario se desinstala la aplicaci&oacute;n estas preferencias se borran.</li>\r\n" +
                    "</ul>","text/html","UTF-8" );
            mAcceptLegalScreen.setText("De acuerdo");
        }
    }

    /**
     * Stores the language as the "Idioma" user property behind a fixed label, for example "Inici
     * aplicació - ca" for Catalan; because this runs on every launch, the property holds the
     * language of the latest start.
     */
    private void sendLangToAnalytics(String lang){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics
                .getInstance(this);
        firebaseAnalytics.setUserProperty("Idioma", "Inici aplicació - " +lang);
    }

    /**
     * Shows one downloaded splash for delayMillis, then asks the presenter for the next step, so
     * each call uses up one entry of the presenter's list. For example, two entries with delays
     * 2000 and 3000 keep the splash on screen for about five seconds before the legal, help or
     * main step.
     */
    @Override
    public void displaySecondSplash(BitmapDrawable image,long delayMillis){
        // An image that failed to load (null) or is at most one pixel wide is skipped and the
        // previous picture stays, but the delay still runs so the sequence keeps moving.
        if(image != null && image.getIntrinsicWidth() > 1){
            mSplashImageView.setImageDrawable(image);
        }
        // The no-argument Handler binds to the calling thread's Looper. delayMillis is in milliseconds.
        // The posted runnable is not cancelled if the activity closes, which is why
        // launchMainActivity checks isFinishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.mPresenter.finishSplash();
            }
        }, delayMillis);
    }

    @Override
    public void launchMainActivity(){
        // A delayed runnable or a dialog click can arrive after the activity has started closing;
        // returning here keeps MainActivity from being started a second time.
        if (isFinishing()) return;
        Intent main = new Intent(this, MainActivity.class);
        this.startActivity(main);
        // Finishing takes the splash off the back stack, so Back from MainActivity does not return
        // here.
        this.finish();
    }

    @Override
    public void displayNetworkUnavailableDialog() {
        // The resource strings are used as keys into Translations, and the values it returns are
        // the text shown.
        Translations translations = Translations.getInstance();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setTitle(translations.get(getString(R.string.network_connection_error_title)))
                .setMessage(translations.get(getString(R.string.network_connection_error)))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing OK advances the sequence one step, just as an expiring splash
                        // timer does; with no splash left this leads to the legal screen, the help
                        // screen or MainActivity.
                        SplashActivity.this.mPresenter.finishSplash();
                        dialog.dismiss();
                    }
                });

        // Do show only when not closing the activity
        if (!SplashActivity.this.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Shows the help picture for the saved language and makes a tap end the help step. The
     * presenter then records help as seen, and because help comes only after the splashes and the
     * legal notice, its next step is launchMainActivity.
     */
    @Override
    public void displayHelpScreen() {
        setImage();
        mHelpImageView.setVisibility(View.VISIBLE);
        // setOnClickListener replaces any earlier listener, so repeated calls do not stack
        // handlers.
        mHelpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.this.mPresenter.closeHelpScreen();
            }
        });
    }

    /**
     * Maps the language code to a help picture. Matching is case-sensitive, unlike setTexts, so a
     * code such as "EN" or "de" gets the default Catalan image. Switching on a null String throws
     * NullPointerException.
     */
    private void setImage(){
        switch (AppPreferences.getInstance().getPrefLang()) {
            case "ca":
                mHelpImageView.setImageResource(R.drawable.help_image_view_ca);
                break;
            case "es":
                mHelpImageView.setImageResource(R.drawable.help_image_view_es);
                break;
            case "en":
                mHelpImageView.setImageResource(R.drawable.help_image_view_en);
                break;
            case "fr":
                mHelpImageView.setImageResource(R.drawable.help_image_view_fr);
                break;
            default:
                mHelpImageView.setImageResource(R.drawable.help_image_view_ca);
        }
    }

    /**
     * Hides the splash image and reveals the legal overlay. The accept button hides the overlay
     * again and lets the presenter record acceptance and move on, to the help screen on a first
     * run.
     */
    @Override
    public void displayLegalScreen() {
        mSplashImageView.setVisibility(View.GONE);
        mLegalScreen.setVisibility(View.VISIBLE);
        mAcceptLegalScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is hidden here because the view contract has no call through which
                // the presenter could hide it.
                mLegalScreen.setVisibility(View.GONE);
                SplashActivity.this.mPresenter.closeLegalScreen();
            }
        });
    }
}
