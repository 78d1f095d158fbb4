/*
 * Shows five tutorial scenes one at a time and closes when they run out. onCreate fills a
 * FragmentQueue and dispatches the first item. As the queue's Listener, this activity receives
 * onItem, which swaps the scene into the content view, and onEmpty, which finishes the activity.
 * onNextClicked, the SceneListener callback, dispatches the following scene.
 */
package com.quaririo.earbooster.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.FragmentQueue;
import app.fragment.Scene1Fragment;
import app.fragment.Scene2Fragment;
import app.fragment.Scene3Fragment;
import app.fragment.Scene4Fragment;
import app.fragment.Scene5Fragment;
import app.fragment.SceneListener;

import com.quaririo.earbooster.pro.R;

public class HelpActivity extends AppCompatActivity implements FragmentQueue.Listener, SceneListener {

    private FragmentQueue pager;

    @Override
    public void onItem(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // android.R.id.content is the window's root content container, so each scene replaces
        // whatever that container shows.
        ft.replace(android.R.id.content, fragment);
        ft.commit();
    }

    @Override
    public void onEmpty() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        pager = new FragmentQueue();
        pager.setListener(this);

        pager.enqueue(new Scene1Fragment());
        pager.enqueue(new Scene2Fragment());
        pager.enqueue(new Scene3Fragment());
        pager.enqueue(new Scene4Fragment());
        pager.enqueue(new Scene5Fragment());

        pager.dispatchNext();
    }

    @Override
    public void onNextClicked() {
        pager.dispatchNext();
    }
}
