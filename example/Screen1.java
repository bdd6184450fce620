/*
 * Builds a screen with one centred Echo button, an echo component and a confetti emitter, then
 * starts a limited confetti emission from the button as soon as the screen is created. The
 * button's click handler toggles the echo component. The first press starts it with echo on and
 * volume 80, the next press stops it, and so on in turn.
 */
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Form;
import com.lorratec.lorratec;
import com.nordenix.confeti.ParticleCreator;
import com.nordenix.confeti.ParticleProperties;

/** A screen as App Inventor runs it: it makes the components, then runs Screen1.Initialize's blocks. */
public class Screen1 extends Form {
    private lorratec lorratec1;
    /**
     * False until the first press, so the first press always takes the start branch.
     */
    private boolean echoOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("Echo");
        setContentView(button, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        AndroidViewComponent button1 = new AndroidViewComponent(button);
        lorratec1 = new lorratec(this);
        ParticleCreator particleCreator1 = new ParticleCreator(this);
        ParticleProperties particleProperties1 = new ParticleProperties(this);
        // The raw button takes the click, and button1 wraps the same view so the particle calls
        // can use it as their emitter.
        button.setOnClickListener(view -> button1Click());

        particleCreator1.CreateParticles("example/confetti.png", 200, 2000);
        particleProperties1.SetSpeedModuleAndAngleRange(particleCreator1, 0.2f, 0.4f, 200, 340);
        particleProperties1.SetAcceleration(particleCreator1, 0.0002f, 90);
        particleProperties1.SetFadeOut(particleCreator1, 500);
        particleProperties1.ContinousLimitedEmit(particleCreator1, button1, 40, 3000);
    }

    private void button1Click() {
        if (echoOn) {
            lorratec1.Stop();
        } else {
            lorratec1.Start();
            lorratec1.SetStateEcho(true);
            lorratec1.SetVolume(80);
        }
        // Flipped only after the branch has run, so the branch always acts on the state before
        // this press.
        echoOn = !echoOn;
    }
}
