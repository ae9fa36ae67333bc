package com.example.pc_6.video_ringtones_for_incoming_call;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be written
public class BlockActivity extends AppCompatActivity {
}
