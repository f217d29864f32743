/*
 * An AppCompatActivity with no code of its own; the splash opens it.
 */
package xyz.lorvotec.globalapknk.activities;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
