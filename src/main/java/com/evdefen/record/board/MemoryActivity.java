/*
 * Shows the static activity_memory layout and nothing more; there are no listeners, requests or
 * state.
 */
package com.evdefen.record.board;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdefen.record.R;

public final class MemoryActivity
  extends AppCompatActivity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_memory);
  }
}
